package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface named by the descriptor "com.xgd.smartpos.manager.ICloudService". For every
 * transaction code, Stub and Proxy must write and read fields in the same order.
 */
public interface ICloudService extends IInterface {
    IBinder getSubService(int subServiceType) throws RemoteException;

    String getVersion() throws RemoteException;

    int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag) throws RemoteException;

    int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag, b b) throws RemoteException;

    abstract class Stub extends Binder implements ICloudService {
        /**
         * Returns null for a null binder. Returns the object itself when it lives in this process.
         * Otherwise returns a Proxy that marshals each call through transact.
         */
        public static ICloudService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface("com.xgd.smartpos.manager.ICloudService");
            if (iInterface != null && iInterface instanceof ICloudService) {
                return (ICloudService) iInterface;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes 1 to 4 match the transact calls in Proxy: getSubService, getVersion, exchange,
            // and exchange with a callback.
            switch (code) {
                case 1:
                    data.enforceInterface("com.xgd.smartpos.manager.ICloudService");
                    IBinder subService = getSubService(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(subService);
                    return true;
                case 2:
                    data.enforceInterface("com.xgd.smartpos.manager.ICloudService");
                    String version = getVersion();
                    reply.writeNoException();
                    reply.writeString(version);
                    return true;
                case 3:
                    data.enforceInterface("com.xgd.smartpos.manager.ICloudService");

                    // 变量定义
                    int cmd = data.readInt();
                    byte[] reqBuf = data.createByteArray();
                    // Only the length of each response buffer crosses the wire, never its
                    // contents. A negative length means null, so the service gets either null or a
                    // fresh zero-filled array of that size.
                    int rspBufLen = data.readInt();
                    byte[] rspBuf = rspBufLen < 0 ? null : new byte[rspBufLen];
                    int rspTagLen = data.readInt();
                    byte[] rspTag = rspTagLen < 0 ? null : new byte[rspTagLen];

                    // 执行函数
                    int ret = this.exchange(cmd, reqBuf, rspBuf, rspTag);

                    // 写Parcel参数
                    reply.writeNoException();
                    reply.writeInt(ret);
                    // Filled buffers go back in the order the proxy reads them: rspBuf first, then
                    // rspTag.
                    reply.writeByteArray(rspBuf);
                    reply.writeByteArray(rspTag);
                    return true;
                case 4:
                    data.enforceInterface("com.xgd.smartpos.manager.ICloudService");
                    // 变量定义
                    int cmd2 = data.readInt();
                    byte[] reqBuf2 = data.createByteArray();
                    int rspBufLen2 = data.readInt();
                    byte[] rspBuf2 = rspBufLen2 < 0 ? null : new byte[rspBufLen2];
                    int rspTagLen2 = data.readInt();
                    byte[] rspTag2 = rspTagLen2 < 0 ? null : new byte[rspTagLen2];
                    // The callback binder is null when the caller passed none.
                    IBinder iBinder = data.readStrongBinder();
                    b callback = b.a.a(iBinder);
                    // 执行函数
                    int res = this.exchange(cmd2, reqBuf2, rspBuf2, rspTag2, callback);

                    // 写Parcel参数
                    reply.writeNoException();
                    reply.writeInt(res);
                    reply.writeByteArray(rspBuf2);
                    reply.writeByteArray(rspTag2);
                    return true;
                // IBinder.INTERFACE_TRANSACTION. It answers descriptor queries with no interface
                // token check.
                case 1598968902:
                    reply.writeString("com.xgd.smartpos.manager.ICloudService");
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICloudService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IBinder getSubService(int type) throws RemoteException {
                // Both parcels are recycled in finally, so they go back to the pool even if
                // transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    obtain.writeInt(type);
                    this.remote.transact(1, obtain, obtain2, 0);
                    // Rethrows an exception raised by the service before any result is read.
                    obtain2.readException();
                    return obtain2.readStrongBinder();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int exchange(int type, byte[] req, byte[] rsp, byte[] rsptag) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    obtain.writeInt(type);
                    obtain.writeByteArray(req);
                    // -1 marks a null buffer. A non-null length tells the service how much room to
                    // allocate, for example 256 for a 256-byte rsp.
                    if (rsp == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(rsp.length);
                    }
                    if (rsptag == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(rsptag.length);
                    }
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    int result = obtain2.readInt();
                    // Copies the returned bytes into the caller's own arrays. Their lengths must
                    // equal the lengths sent, because readByteArray rejects a size mismatch.
                    obtain2.readByteArray(rsp);
                    obtain2.readByteArray(rsptag);
                    return result;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag, b b) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    obtain.writeInt(cmd);
                    obtain.writeByteArray(reqBuf);
                    if (rspBuf == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(rspBuf.length);
                    }
                    if (rspTag == null) {
                        obtain.writeInt(-1);
                    } else {
                        obtain.writeInt(rspTag.length);
                    }
                    // Sends a null binder when no callback is given.
                    obtain.writeStrongBinder(b != null ? b.asBinder() : null);
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    int rspCode = obtain2.readInt();
                    obtain2.readByteArray(rspBuf);
                    obtain2.readByteArray(rspTag);
                    return rspCode;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
