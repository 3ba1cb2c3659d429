/*
 * Provides a pay callback interface and a stub whose asInterface turns a binder into that
 * interface. An object registered in the same process under the descriptor is reused as is; any
 * other binder is wrapped in a proxy that keeps it and hands it back through asBinder.
 */
package com.jalmezo.mbox.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IEsMyPayCallback extends IInterface {

    public static abstract class IEsMyPayCallbackStub extends Binder implements IEsMyPayCallback {
        public static IEsMyPayCallback asInterface(IBinder binder){
            if(binder==null){
                return null;
            }
            // The lookup only finds an object that attached itself under this exact descriptor
            // string.
            IInterface iInterface = binder.queryLocalInterface("com.jalmezo.mbox.interfaces.IEsMyPayCallback");
            if (iInterface!=null&&(iInterface instanceof IEsMyPayCallback)) {
                return (IEsMyPayCallback)iInterface;
            }
            // No local implementation was found, so the binder is treated as remote and wrapped.
            return new IEsMyPayCallbackProxy(binder);
        }

        private static class IEsMyPayCallbackProxy implements IEsMyPayCallback{
            private IBinder remote;
            IEsMyPayCallbackProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
