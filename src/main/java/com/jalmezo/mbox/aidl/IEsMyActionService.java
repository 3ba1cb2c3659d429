/*
 * Defines a Binder interface for an action service whose methods mostly take a key and a bundle
 * string, and a stub that serves incoming calls. onTransact maps each transaction code to one
 * method. It checks the interface token, reads the string arguments in call order, runs the
 * subclass's implementation and writes a no-exception marker, plus an int result for the two
 * boolean methods. Listener and pay-callback binders arriving in transactions 8 and 10 are turned
 * into interfaces through their stubs' asInterface before registration.
 */
package com.jalmezo.mbox.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEsMyActionService extends IInterface {
    void setValue(String key ,String bundle) throws RemoteException;

    boolean hasPermission(String key ,String bundle) throws RemoteException;

    void stopAction(String key) throws RemoteException;

    void startAction(String key ,String bundle) throws RemoteException;

    void sendAction(String key ,String bundle) throws RemoteException;

    void notifyAction(String key ,String bundle) throws RemoteException;

    boolean isEnabled(String key ,String bundle) throws RemoteException;

    void cancelAction(String key ,String bundle) throws RemoteException;

    void registerListener(IEsMyListener myListener) throws RemoteException;

    void registerPayCallback(IEsMyPayCallback payCallback) throws RemoteException;

    abstract class IEsMyActionServiceStub extends Binder implements IEsMyActionService {
        public IEsMyActionServiceStub() {
            // attachInterface stores this object under the descriptor, so queryLocalInterface with
            // the same string inside this process yields this object directly.
            attachInterface(this, "com.jalmezo.mbox.interfaces.IEsMyActionService");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // These transaction numbers are the wire contract: a caller must send code 3 to reach
            // startAction and code 9 to reach sendAction, and renumbering a case breaks every
            // caller built against the old numbers.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    return true;
                case 1:
                    // enforceInterface checks the token the caller wrote ahead of the arguments
                    // and throws on a mismatch, so stopAction never runs with a parcel meant for
                    // another interface.
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    stopAction(data.readString());
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    // Java evaluates arguments left to right, so the first readString is the key
                    // and the second the bundle, matching the order a caller writes them.
                    cancelAction(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    startAction(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    boolean _result = hasPermission(data.readString(), data.readString());
                    reply.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false, so a caller reads
                    // it back with readInt and a nonzero test.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case 5:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    boolean _result_1 = isEnabled(data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result_1 ? 1 : 0);
                    return true;
                case 6:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    notifyAction(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    setValue(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    registerListener(IEsMyListener.IEsMyListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    sendAction(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface("com.jalmezo.mbox.interfaces.IEsMyActionService");
                    // IEsMyPayCallbackStub.asInterface returns null for a null binder, so
                    // registerPayCallback can receive null if the caller sent none.
                    registerPayCallback(IEsMyPayCallback.IEsMyPayCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not listed fall back to Binder's own handling, which serves the
                    // framework's reserved codes and otherwise reports the transaction as
                    // unhandled.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override
        public IBinder asBinder() {
            // The stub is itself the Binder object, so it returns itself.
            return this;
        }
    }

}
