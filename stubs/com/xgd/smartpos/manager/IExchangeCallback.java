// Stand-in for the terminal's cloud service SDK: the callback binder that ICloudService.exchange
// passes to the service. Stub.asInterface turns a binder back into a callback (the object itself
// in this process).
package com.xgd.smartpos.manager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IExchangeCallback extends IInterface {

    abstract class Stub extends Binder implements IExchangeCallback {
        private static final String DESCRIPTOR = "com.xgd.smartpos.manager.IExchangeCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IExchangeCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IExchangeCallback) {
                return (IExchangeCallback) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IExchangeCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
