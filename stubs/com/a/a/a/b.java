// Stand-in for the terminal's cloud service SDK: the callback binder that ICloudService.exchange
// passes to the service. Stub a turns a binder back into a b (the object itself in this process).
package com.a.a.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface b extends IInterface {

    abstract class a extends Binder implements b {
        private static final String DESCRIPTOR = "com.a.a.a.b";

        public a() {
            attachInterface(this, DESCRIPTOR);
        }

        public static b a(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof b) {
                return (b) iInterface;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements b {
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
