/*
 * Defines a Binder IPC contract for a remote service that hands out sub-service binders, reports a
 * version string and runs byte-buffer command exchanges, with or without a callback binder.
 * Callers turn a raw IBinder into the interface through Stub.asInterface, which yields either the
 * in-process implementation or a Proxy that packs each call into a Parcel. On the service side,
 * Stub.onTransact unpacks those Parcels, dispatches to the abstract methods and writes the results
 * back. Proxy and Stub must agree on transaction codes 1 to 4 and on the exact order of every
 * write and read, or fields are read out of place.
 */
package com.xgd.smartpos.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ICloudService extends IInterface {
    IBinder getSubService(int subServiceType) throws RemoteException;

    String getVersion() throws RemoteException;

    /**
     * The caller passes rspBuf and rspTag as preallocated output arrays. Through the Proxy, only
     * their lengths cross the process boundary, and their contents are then overwritten from the
     * reply. The int result is returned exactly as the service produced it.
     */
    int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag) throws RemoteException;

    int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag, IExchangeCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements ICloudService {
        /**
         * A null binder gives null. When the binder lives in this process and implements the
         * interface, queryLocalInterface returns that object itself, so calls skip Parcel
         * marshalling. Otherwise a Proxy wraps the binder.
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
            switch (code) {
                case 1:
                    // enforceInterface checks the token that the Proxy writes first with
                    // writeInterfaceToken, so a caller speaking another interface is rejected
                    // before any argument is read.
                    data.enforceInterface("com.xgd.smartpos.manager.ICloudService");
                    IBinder subService = getSubService(data.readInt());
                    // writeNoException must come before the results because the Proxy calls
                    // readException before it reads them.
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
                    int rspBufLen = data.readInt();
                    // Only lengths arrive, so the service gets fresh zero-filled buffers to fill.
                    // A length of 0 gives an empty array, while -1 gives null.
                    byte[] rspBuf = rspBufLen < 0 ? null : new byte[rspBufLen];
                    int rspTagLen = data.readInt();
                    byte[] rspTag = rspTagLen < 0 ? null : new byte[rspTagLen];

                    // 执行函数
                    int ret = this.exchange(cmd, reqBuf, rspBuf, rspTag);

                    // 写Parcel参数
                    reply.writeNoException();
                    // Results go out in the order the Proxy reads them: the return code, then
                    // rspBuf, then rspTag.
                    reply.writeInt(ret);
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
                    IBinder iBinder = data.readStrongBinder();
                    // If the Proxy sent a null callback, this yields a null IExchangeCallback,
                    // because asInterface returns null for a null binder.
                    IExchangeCallback callback = IExchangeCallback.Stub.asInterface(iBinder);
                    // 执行函数
                    int res = this.exchange(cmd2, reqBuf2, rspBuf2, rspTag2, callback);

                    // 写Parcel参数
                    reply.writeNoException();
                    reply.writeInt(res);
                    reply.writeByteArray(rspBuf2);
                    reply.writeByteArray(rspTag2);
                    return true;
                // Answers descriptor queries with no interface token check.
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.xgd.smartpos.manager.ICloudService");
                    return true;
            }
            // Codes other than 1 to 4 and INTERFACE_TRANSACTION fall through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ICloudService {
            /**
             * Every transaction goes through this binder. asBinder returns it, so the proxy can
             * itself be passed on to other processes.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public IBinder getSubService(int subServiceType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    _data.writeInt(subServiceType);
                    // Flag 0 makes this a synchronous two-way call, so the calling thread blocks
                    // until the service has written the reply.
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readStrongBinder();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public String getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    _data.writeInt(cmd);
                    _data.writeByteArray(reqBuf);
                    // -1 marks a null buffer. A non-null length tells the service how much room to
                    // allocate, for example 256 for a 256-byte rspBuf.
                    if (rspBuf == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(rspBuf.length);
                    }
                    if (rspTag == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(rspTag.length);
                    }
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    int result = _reply.readInt();
                    // readByteArray copies the returned bytes into the caller's own array, and
                    // that is how the output reaches the caller. The array in the reply must have
                    // the same length as rspBuf, or the read fails.
                    _reply.readByteArray(rspBuf);
                    _reply.readByteArray(rspTag);
                    return result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int exchange(int cmd, byte[] reqBuf, byte[] rspBuf, byte[] rspTag, IExchangeCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.xgd.smartpos.manager.ICloudService");
                    _data.writeInt(cmd);
                    _data.writeByteArray(reqBuf);
                    if (rspBuf == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(rspBuf.length);
                    }
                    if (rspTag == null) {
                        _data.writeInt(-1);
                    } else {
                        _data.writeInt(rspTag.length);
                    }
                    // A null callback is sent as a null binder, and the Stub turns it back into
                    // null on its side.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Code 4 selects the callback overload in onTransact. Its layout is the code 3
                    // layout plus the trailing binder, so both sides must append the binder last.
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                    int rspCode = _reply.readInt();
                    _reply.readByteArray(rspBuf);
                    _reply.readByteArray(rspTag);
                    return rspCode;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
