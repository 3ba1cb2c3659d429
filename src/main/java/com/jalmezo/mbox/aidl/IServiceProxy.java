package com.jalmezo.mbox.aidl;

import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * What a bind to a stub service hands back: the guest service's own binder and its component.
 */
public interface IServiceProxy extends IInterface {
    IBinder getServiceInterface();

    ComponentName getServiceComponent();

    abstract class Stub extends Binder implements IServiceProxy {
        public Stub() {
            attachInterface(this, "com.jalmezo.mbox.interfaces.IServiceProxy");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
