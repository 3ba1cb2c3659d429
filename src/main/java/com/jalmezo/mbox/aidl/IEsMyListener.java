package com.jalmezo.mbox.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IEsMyListener extends IInterface {

    public static abstract class IEsMyListenerStub extends Binder implements IEsMyListener {
        /**
         * Returns null for a null binder and the local object when the listener lives in this
         * process. Otherwise the binder is wrapped in a proxy.
         */
        public static IEsMyListener asInterface(IBinder binder){
            if(binder==null){
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.jalmezo.mbox.interfaces.IEsMyListener");
            if (iInterface!=null&&(iInterface instanceof IEsMyListener)) {
                return (IEsMyListener)iInterface;
            }
            return new Proxy(binder);
        }

        /**
         * Holds only the remote binder, which asBinder returns so the listener can be passed on
         * unchanged.
         */
        private static class Proxy implements IEsMyListener{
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
