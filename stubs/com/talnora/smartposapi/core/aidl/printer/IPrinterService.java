package com.talnora.smartposapi.core.aidl.printer;

/**
 * Stand-in for the terminal's SmartPOS SDK: the printer service's binder interface, with the
 * calls this app makes.
 */
public interface IPrinterService extends android.os.IInterface {

    /**
     * Service side of the binder link: onTransact unpacks each incoming call and dispatches it to
     * the implementation. Clients in other processes reach it through Proxy.
     */
    public static abstract class Stub extends android.os.Binder implements com.talnora.smartposapi.core.aidl.printer.IPrinterService {

        private static final java.lang.String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.printer.IPrinterService";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static com.talnora.smartposapi.core.aidl.printer.IPrinterService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.talnora.smartposapi.core.aidl.printer.IPrinterService))) {
                return ((com.talnora.smartposapi.core.aidl.printer.IPrinterService) iin);
            }
            return new com.talnora.smartposapi.core.aidl.printer.IPrinterService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        static final int TRANSACTION_getExtendedStatusOfPrinter = 1;
        static final int TRANSACTION_printDocument = 2;

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getExtendedStatusOfPrinter:
                    data.enforceInterface(DESCRIPTOR);

                    com.talnora.smartposapi.core.dto.PrinterExtendedStatus result = this.getExtendedStatusOfPrinter();
                    reply.writeNoException();
                    if ((result != null)) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_printDocument:
                    data.enforceInterface(DESCRIPTOR);

                    // Each item comes back as its own subtype through PrintObject.CREATOR.
                    java.util.List<com.talnora.smartposapi.core.dto.PrintObject> document = data.createTypedArrayList(com.talnora.smartposapi.core.dto.PrintObject.CREATOR);
                    com.talnora.smartposapi.core.dto.PrintResult result1 = this.printDocument(document);
                    reply.writeNoException();
                    if ((result1 != null)) {
                        reply.writeInt(1);
                        result1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        // proxy
        private static class Proxy implements com.talnora.smartposapi.core.aidl.printer.IPrinterService {

            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public com.talnora.smartposapi.core.dto.PrinterExtendedStatus getExtendedStatusOfPrinter() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.PrinterExtendedStatus _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_getExtendedStatusOfPrinter, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.PrinterExtendedStatus.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.talnora.smartposapi.core.dto.PrintResult printDocument(java.util.List<com.talnora.smartposapi.core.dto.PrintObject> document)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.PrintResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(document);
                    mRemote.transact(TRANSACTION_printDocument, _data, _reply, 0);
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.PrintResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    /**
     * Printer : the printer's availability and its status code.
     *
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.PrinterExtendedStatus getExtendedStatusOfPrinter() throws android.os.RemoteException;

    /**
     * Printer : prints the items of the document in order.
     *
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.PrintResult printDocument(java.util.List<com.talnora.smartposapi.core.dto.PrintObject> document)
            throws android.os.RemoteException;
}
