/*
 * Defines a Binder contract for an NFC card reader service, with calls such as reading a UID,
 * reading or writing key data and Mifare sectors, opening and closing the reader, and sending raw
 * APDU or Felica commands. A caller gets an INfcService from Stub.asInterface. That returns either
 * the service object itself, when it lives in the same process, or a Proxy that packs each call
 * into a Parcel and sends it by transaction code. On the service side, Stub.onTransact reads the
 * arguments back in the same order, calls the concrete method and writes the result. Each nullable
 * Parcelable is framed by an int flag, 1 or 0, so the Proxy and onTransact must change together.
 * When a transaction is not handled, the Proxy hands the call to a process-wide default set once
 * through setDefaultImpl.
 */
package com.talnora.smartposapi.core.aidl.nfc;

/**
 *	NFC Service.
 */
public interface INfcService extends android.os.IInterface {

    /**
     * Default implementation that does nothing and returns null.
     */
    public static class Default implements com.talnora.smartposapi.core.aidl.nfc.INfcService {

        /**
         * Returning null means this object has no Binder to hand to another process, so it is only
         * usable inside one process, for instance as the fallback registered with
         * Stub.setDefaultImpl.
         */
        @Override
        public android.os.IBinder asBinder() {
            return null;
        }

        /**
         * Does nothing, so a fallback close reports success without touching any reader.
         */
        @Override
        public void closeReader() throws android.os.RemoteException {
        }

        /**
         * Every result-bearing method here returns null, so code that installs this class as the
         * fallback must treat a null result as "no data".
         */
        @Override
        public com.talnora.smartposapi.core.dto.cardreader.CardOpenResult openCardReader(long cardReaderModes) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector readMifareSectors(com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest request)
                throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.cardreader.CardReadResult readNfcData(java.lang.String key) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.cardreader.CardReadResult readNfcUID() throws android.os.RemoteException {
            return null;
        }

        /**
         * The command bytes and length are ignored and no response is produced.
         */
        @Override
        public com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse sendAPDU(byte[] apduCommand, int apduCommandLen, boolean waitForCard)
                throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse sendFelicaCommand(byte[] felicaCommand,
                int felicaCommandLen, boolean waitForCard, long timeoutMs) throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.cardreader.CardReadResult writeMifareSectors(com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest request)
                throws android.os.RemoteException {
            return null;
        }

        @Override
        public com.talnora.smartposapi.core.dto.cardreader.CardReadResult writeNfcData(java.lang.String key, java.lang.String value)
                throws android.os.RemoteException {
            return null;
        }
    }

    /**
     * Service implementations extend this class and supply the nine abstract methods; the Binder
     * machinery delivers incoming transactions to onTransact, which dispatches to them.
     */
    public static abstract class Stub extends android.os.Binder implements com.talnora.smartposapi.core.aidl.nfc.INfcService {

        /**
         * Interface token written first into every request by the Proxy and checked by
         * enforceInterface on receipt; both sides must hold the identical string or every call
         * fails the check.
         */
        private static final java.lang.String DESCRIPTOR = "com.talnora.smartposapi.core.aidl.nfc.INfcService";

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it directly, so local callers bypass parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Usual entry point for clients: turns the IBinder received when binding to the service
         * into a usable INfcService.
         */
        public static com.talnora.smartposapi.core.aidl.nfc.INfcService asInterface(android.os.IBinder obj) {
            // A null binder, for example before the service connection is established, yields null
            // rather than a Proxy around nothing.
            if ((obj == null)) {
                return null;
            }
            // A non-null answer means the service object lives in this process, so calls go
            // straight to its methods and arguments are not copied through a Parcel.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.talnora.smartposapi.core.aidl.nfc.INfcService))) {
                return ((com.talnora.smartposapi.core.aidl.nfc.INfcService) iin);
            }
            // Any other binder belongs to another process, so every call is marshalled through a
            // new Proxy wrapper.
            return new com.talnora.smartposapi.core.aidl.nfc.INfcService.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * These codes are the wire identity of each method; the Proxy sends them and onTransact
         * switches on them, so a renumbering must be applied to both peers at once. They start at
         * 1, the value of IBinder.FIRST_CALL_TRANSACTION.
         */
        static final int TRANSACTION_readNfcUID = 1;
        static final int TRANSACTION_readNfcData = 2;
        static final int TRANSACTION_writeNfcData = 3;
        static final int TRANSACTION_readMifareSectors = 4;
        static final int TRANSACTION_writeMifareSectors = 5;
        static final int TRANSACTION_openCardReader = 6;
        static final int TRANSACTION_closeReader = 7;
        static final int TRANSACTION_sendFelicaCommand = 8;
        static final int TRANSACTION_sendAPDU = 9;

        /**
         * Runs on a Binder thread of the service process for each incoming call; returns true when
         * the code was handled and the reply filled in.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
                int flags) throws android.os.RemoteException {
            switch (code) {
                // Standard descriptor query: answers with the interface name without checking a
                // token or calling any method.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_readNfcUID:
                    // Reads the token the Proxy wrote first and throws a SecurityException if it
                    // does not equal DESCRIPTOR, so a request meant for another interface never
                    // reaches readNfcUID.
                    data.enforceInterface(DESCRIPTOR);

                    com.talnora.smartposapi.core.dto.cardreader.CardReadResult result = this.readNfcUID();
                    // The header written here is what Proxy.readException consumes; it must come
                    // before the payload or the client would read the result at the wrong offset.
                    reply.writeNoException();
                    // Null-flag framing: a null result becomes just the header followed by 0,
                    // which the Proxy turns back into null; otherwise 1 is followed by the
                    // object's fields.
                    if ((result != null)) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells the object it is being written as a
                        // method result rather than as an argument.
                        result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_readNfcData:
                    data.enforceInterface(DESCRIPTOR);

                    // A single string is the only argument, matching the one writeString in
                    // Proxy.readNfcData.
                    java.lang.String key = data.readString();
                    com.talnora.smartposapi.core.dto.cardreader.CardReadResult result1 = this.readNfcData(key);
                    reply.writeNoException();
                    if ((result1 != null)) {
                        reply.writeInt(1);
                        result1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_writeNfcData:
                    data.enforceInterface(DESCRIPTOR);

                    // Key is read before value because Proxy.writeNfcData writes them in that
                    // order; swapping either side would exchange the two strings.
                    java.lang.String key1 = data.readString();
                    java.lang.String value = data.readString();
                    com.talnora.smartposapi.core.dto.cardreader.CardReadResult result2 = this.writeNfcData(key1, value);
                    reply.writeNoException();
                    if ((result2 != null)) {
                        reply.writeInt(1);
                        result2.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_readMifareSectors:
                    data.enforceInterface(DESCRIPTOR);

                    com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest mifSectorRequest;
                    // The flag written by the Proxy decides whether a request follows; with 0,
                    // readMifareSectors receives null and must cope with it.
                    if ((0 != data.readInt())) {
                        mifSectorRequest = com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest.CREATOR.createFromParcel(data);
                    } else {
                        mifSectorRequest = null;
                    }
                    com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector result3 = this.readMifareSectors(mifSectorRequest);
                    reply.writeNoException();
                    if ((result3 != null)) {
                        reply.writeInt(1);
                        result3.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_writeMifareSectors:
                    data.enforceInterface(DESCRIPTOR);

                    // Same framing as the read case; a null request from the client arrives here
                    // as null.
                    com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest mifareSectorRequest1;
                    if ((0 != data.readInt())) {
                        mifareSectorRequest1 = com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest.CREATOR.createFromParcel(data);
                    } else {
                        mifareSectorRequest1 = null;
                    }
                    com.talnora.smartposapi.core.dto.cardreader.CardReadResult result4 = this.writeMifareSectors(mifareSectorRequest1);
                    reply.writeNoException();
                    if ((result4 != null)) {
                        reply.writeInt(1);
                        result4.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_openCardReader:
                    data.enforceInterface(DESCRIPTOR);

                    // The modes value is passed through untouched as a 64-bit long; how its bits
                    // select contact or contactless reading is decided by the implementation.
                    long cardReaderModes = data.readLong();
                    com.talnora.smartposapi.core.dto.cardreader.CardOpenResult result5 = this.openCardReader(cardReaderModes);
                    reply.writeNoException();
                    if ((result5 != null)) {
                        reply.writeInt(1);
                        result5.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_closeReader:
                    data.enforceInterface(DESCRIPTOR);

                    // No return value, so after this call the reply carries only the no-exception
                    // header.
                    this.closeReader();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendFelicaCommand:
                    data.enforceInterface(DESCRIPTOR);

                    // createByteArray reads a length-prefixed array and returns null when the
                    // Proxy wrote a null array, so the implementation can receive null here.
                    byte[] felicaCommand = data.createByteArray();
                    // The length travels as a separate int; the array and this count reach the
                    // implementation exactly as received.
                    int felicaCommandLen = data.readInt();
                    // Booleans cross the Parcel as ints: any non-zero value becomes true, which
                    // matches the Proxy writing 1 for true and 0 for false.
                    boolean waitForCard = (0 != data.readInt());
                    // Read last because the Proxy writes the timeout after the wait flag;
                    // sendAPDU's arguments have no such field.
                    long timeoutMs = data.readLong();
                    com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse result6 = this.sendFelicaCommand(felicaCommand, felicaCommandLen, waitForCard, timeoutMs);
                    reply.writeNoException();
                    if ((result6 != null)) {
                        reply.writeInt(1);
                        result6.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_sendAPDU:
                    data.enforceInterface(DESCRIPTOR);

                    // Same layout as the Felica case minus the timeout: array, length, then wait
                    // flag.
                    byte[] apduCommand = data.createByteArray();
                    int apduCommandLen = data.readInt();
                    boolean waitForCard1 = (0 != data.readInt());
                    com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse result7 = this.sendAPDU(apduCommand, apduCommandLen, waitForCard1);
                    reply.writeNoException();
                    if ((result7 != null)) {
                        reply.writeInt(1);
                        result7.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
            }
            // Codes outside the nine above fall to Binder.onTransact, which handles a few system
            // codes and otherwise returns false; that false is what makes a client Proxy try its
            // default implementation.
            return super.onTransact(code, data, reply, flags);
        }

        // proxy
        private static class Proxy implements com.talnora.smartposapi.core.aidl.nfc.INfcService {

            /**
             * Process-wide fallback shared by every Proxy instance; it is written only by
             * Stub.setDefaultImpl and read through getDefaultImpl.
             */
            public static com.talnora.smartposapi.core.aidl.nfc.INfcService sDefaultImpl;

            /**
             * Binder of the remote service; every method sends its transaction through it, and
             * asBinder exposes it so the Proxy can be passed on.
             */
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            /**
             * Lets callers check which interface this Proxy speaks without a round trip.
             */
            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public com.talnora.smartposapi.core.dto.cardreader.CardReadResult readNfcUID() throws android.os.RemoteException {
                // Parcels come from a shared pool and are returned in the finally block;
                // forgetting to recycle would leak pooled objects on every call.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.CardReadResult _result;
                try {
                    // The token must precede all arguments because enforceInterface on the service
                    // reads it first.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call synchronous: this thread blocks until the service has
                    // run readNfcUID and filled _reply.
                    boolean _status = mRemote.transact(TRANSACTION_readNfcUID, _data, _reply, 0);
                    // A false status means the remote side did not handle the code; with a default
                    // installed, the call is answered locally instead, otherwise the code goes on
                    // to parse the reply.
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().readNfcUID();
                    }
                    // Rethrows any exception the service recorded in the reply header; on success
                    // it just consumes the header written by writeNoException.
                    _reply.readException();
                    // Mirrors the service-side framing: 0 means the service returned null, any
                    // other value means a CardReadResult follows.
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.CardReadResult.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // Runs on every exit path, including the early fallback return and a thrown
                    // exception, so both pooled Parcels always go back.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public com.talnora.smartposapi.core.dto.cardreader.CardReadResult readNfcData(java.lang.String key) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.CardReadResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The key is written after the token and is the whole payload, read back by
                    // the single readString in onTransact.
                    _data.writeString(key);
                    boolean _status = mRemote.transact(TRANSACTION_readNfcData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().readNfcData(key);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.CardReadResult.CREATOR.createFromParcel(_reply);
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
            public com.talnora.smartposapi.core.dto.cardreader.CardReadResult writeNfcData(java.lang.String key,
                    java.lang.String value) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.CardReadResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Key then value; onTransact reads them in this same order.
                    _data.writeString(key);
                    _data.writeString(value);
                    boolean _status = mRemote.transact(TRANSACTION_writeNfcData, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().writeNfcData(key, value);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.CardReadResult.CREATOR.createFromParcel(_reply);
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
            public com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector readMifareSectors(com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest request)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null request becomes a lone 0 flag; a non-null one is 1 followed by its
                    // own fields, written with flags 0 since it is an argument.
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The request is fully written before the transaction starts; later changes to
                    // the object do not affect what the service receives.
                    boolean _status = mRemote.transact(TRANSACTION_readMifareSectors, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().readMifareSectors(request);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector.CREATOR.createFromParcel(_reply);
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
            public com.talnora.smartposapi.core.dto.cardreader.CardReadResult writeMifareSectors(com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest request)
                    throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.CardReadResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((request != null)) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_writeMifareSectors, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().writeMifareSectors(request);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.CardReadResult.CREATOR.createFromParcel(_reply);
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
            public com.talnora.smartposapi.core.dto.cardreader.CardOpenResult openCardReader(long cardReaderModes) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.CardOpenResult _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the modes long follows the token.
                    _data.writeLong(cardReaderModes);
                    boolean _status = mRemote.transact(TRANSACTION_openCardReader, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().openCardReader(cardReaderModes);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.CardOpenResult.CREATOR.createFromParcel(_reply);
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
            public void closeReader() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Even without a return value this is still a blocking call, so the caller
                    // waits until the service has finished closing the reader.
                    boolean _status = mRemote.transact(TRANSACTION_closeReader, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().closeReader();
                        return;
                    }
                    // Needed even with no result: it surfaces an exception thrown by the service's
                    // closeReader instead of losing it.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse sendFelicaCommand(byte[] felicaCommand,
                    int felicaCommandLen, boolean waitForCard, long timeoutMs) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Argument order here (array, length, wait flag, timeout) is the order
                    // onTransact reads; adding or moving a field requires the same change there.
                    _data.writeByteArray(felicaCommand);
                    _data.writeInt(felicaCommandLen);
                    // Boolean encoded as 1 or 0 because it is sent as an int.
                    _data.writeInt(((waitForCard) ? (1) : (0)));
                    _data.writeLong(timeoutMs);
                    // Blocks the caller for the whole remote call, which may include the service
                    // waiting up to timeoutMs for a card when waitForCard is true.
                    boolean _status = mRemote.transact(TRANSACTION_sendFelicaCommand, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().sendFelicaCommand(felicaCommand, felicaCommandLen, waitForCard, timeoutMs);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse.CREATOR.createFromParcel(_reply);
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
            public com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse sendAPDU(byte[] apduCommand,
                    int apduCommandLen, boolean waitForCard) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // No timeout is sent for APDUs; the layout is array, length, wait flag,
                    // matching the sendAPDU case in onTransact.
                    _data.writeByteArray(apduCommand);
                    _data.writeInt(apduCommandLen);
                    _data.writeInt(((waitForCard) ? (1) : (0)));
                    // Blocking call; with waitForCard true the caller's thread stays here as long
                    // as the service waits for a card.
                    boolean _status = mRemote.transact(TRANSACTION_sendAPDU, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        return getDefaultImpl().sendAPDU(apduCommand, apduCommandLen, waitForCard);
                    }
                    _reply.readException();
                    if ((0 != _reply.readInt())) {
                        _result = com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse.CREATOR.createFromParcel(_reply);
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

        /**
         * Installs the fallback used by every Proxy when a transaction is not handled. The first
         * non-null impl is stored and true is returned; a null impl while none is set returns
         * false and stores nothing; any call after a successful one throws IllegalStateException,
         * even with null.
         */
        public static boolean setDefaultImpl(com.talnora.smartposapi.core.aidl.nfc.INfcService impl) {
            // Only one user of this interface can use this function
            // at a time. This is a heuristic to detect if two different
            // users in the same process use this function.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns the stored fallback or null; every Proxy method checks it only after transact
         * has returned false.
         */
        public static com.talnora.smartposapi.core.aidl.nfc.INfcService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * NFC : Call to allow user to press the card on the reader and then
     * retrieve information about the card's UID.
     * 
     * @return CardReadResult
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.CardReadResult readNfcUID() throws android.os.RemoteException;

    /**
     * NFC : Call to allow user to press the card on the reader and then
     * retrieve information like the supplied key from the card.
     * 
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.CardReadResult readNfcData(java.lang.String key) throws android.os.RemoteException;

    /**
     * NFC : Call to allow user to press the card on the reader and then write
     * information like the supplied key-values to the card.
     * 
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.CardReadResult writeNfcData(java.lang.String key, java.lang.String value)
            throws android.os.RemoteException;

    /**
     * NFC : Call to allow user to press the card on the reader and then read
     * information like the supplied key from the mifare card.
     * 
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.CardReadResultMifareSector readMifareSectors(com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest request)
            throws android.os.RemoteException;

    /**
     * NFC : Call to allow user to press the card on the reader and then write
     * information like the supplied key-values to the mifare card.
     * 
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.CardReadResult writeMifareSectors(com.talnora.smartposapi.core.dto.cardreader.MifareSectorRequest request)
            throws android.os.RemoteException;

    /**
     * Marks the card reader as currently in use, then opens the card reader in
     * the specified mode. Mode can be either contact, contactless, or both. If
     * the card reader's mode is set to none of the devices will be opened.
     * 
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.CardOpenResult openCardReader(long cardReaderModes)
            throws android.os.RemoteException;

    /**
     * Closes the card reader opened with openCardReader, powers down and
     * deactivates the card, and disconnects the card interface.
     * 
     * @throws android.os.RemoteException
     */
    public void closeReader() throws android.os.RemoteException;

    /**
     * Sends a command to a Felica card.
     * 
     * @param felicaCommand
     *            it contains the felica command and arguments
     * @param felicaCommandLen
     *            length of felicaCommand in bytes
     * @param waitForCard
     *            if set to false and there is no card currently in the field,
     *            the method will return an error, otherwise it will waiting for
     *            a card to be on the field before sending the command.
     * @param timeoutMs
     *            defines the maximum amount of time the function will wait for
     *            recovering the card.
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse sendFelicaCommand(byte[] felicaCommand,
            int felicaCommandLen, boolean waitForCard, long timeoutMs) throws android.os.RemoteException;

    /**
     * Sends an APDU command to the card and waiting for response.
     * 
     * @param apduCommand
     *            a command to be sent to the card.
     * @param apduCommandLen
     *            length of apduCommand in bytes
     * @param waitForCard
     *            whether to wait for a card to be on the field before
     *            sending the command.
     * @throws android.os.RemoteException
     */
    public com.talnora.smartposapi.core.dto.cardreader.NfcCommandResponse sendAPDU(byte[] apduCommand, int apduCommandLen, boolean waitForCard)
            throws android.os.RemoteException;

}
