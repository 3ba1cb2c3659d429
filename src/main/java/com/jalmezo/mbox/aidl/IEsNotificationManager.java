/*
 * Defines a Binder interface for per-user notification operations identified by package, tag and
 * id, with both ends of the call. A proxy method writes the interface token and its arguments into
 * a Parcel, sends them under a numbered transaction, rethrows any remote exception and then reads
 * the result. The stub's onTransact reads the same arguments in the same order and calls the
 * implementation. asInterface chooses between them: a matching local object is returned directly
 * and any other binder gets a proxy. Codes and argument orders must stay identical on both sides.
 */
package com.jalmezo.mbox.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IEsNotificationManager extends IInterface {
    void setNotification(String packageName, boolean enabled, int userId) throws RemoteException;

    int postNotification(int userId, String packageName, String tag, int id) throws RemoteException;

    String getNotificationInfo(int userId, String packageName, String tag, int id) throws RemoteException;

    void removeNotification(int userId, String packageName, String tag, int id) throws RemoteException;

    void clearPackage(String packageName, int userId) throws RemoteException;

    boolean isNotificationEnabled(String packageName, int userId) throws RemoteException;

    abstract class IEsNotificationManagerStub extends Binder implements IEsNotificationManager {
        /**
         * A null binder yields null rather than a proxy.
         */
        public static IEsNotificationManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iInterface = binder.queryLocalInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
            if (iInterface == null || !(iInterface instanceof IEsNotificationManager)) {
                return new IEsNotificationManagerProxy(binder);
            }
            return (IEsNotificationManager) iInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Declared outside the switch but only assigned and used by case 3.
            boolean notificationEnabled;
            // The INTERFACE_TRANSACTION query is answered with the descriptor below rather than
            // dispatched.
            if (code != INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                        // Reads packageName, then enabled as an int where any nonzero value means
                        // true, then userId, which is the order the proxy's setNotification writes
                        // them.
                        setNotification(data.readString(), data.readInt() != 0, data.readInt());
                        reply.writeNoException();
                        return true;
                    case 2:
                        data.enforceInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                        // The reply carries the info string after the no-exception header;
                        // writeString also accepts null, so the caller may get null back.
                        String notificationInfo = getNotificationInfo(data.readInt(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeString(notificationInfo);
                        return true;
                    case 3:
                        data.enforceInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                        notificationEnabled = isNotificationEnabled(data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(notificationEnabled ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                        // Read in the order the proxy writes them: userId, packageName, tag, id.
                        int result = postNotification(data.readInt(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        reply.writeInt(result);
                        return true;
                    case 5:
                        data.enforceInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                        // clearPackage takes packageName before userId, the reverse of the
                        // four-argument methods, so the proxy writes them in this order too.
                        clearPackage(data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    case 6:
                        data.enforceInterface("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                        // Same argument layout as postNotification and getNotificationInfo, but
                        // nothing follows the no-exception header.
                        removeNotification(data.readInt(), data.readString(), data.readString(), data.readInt());
                        reply.writeNoException();
                        return true;
                    default:
                        // Codes outside 1 to 6 fall back to Binder's own handling.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            // A caller asking for the interface descriptor gets this string back.
            reply.writeString("com.jalmezo.mbox.interfaces.IEsNotificationManager");
            return true;
        }

        private static class IEsNotificationManagerProxy implements IEsNotificationManager {
            /**
             * The remote binder is set once in the constructor and every call transacts through
             * it.
             */
            private IBinder remote;

            IEsNotificationManagerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public void setNotification(String packageName, boolean enabled, int userId) throws RemoteException {
                // t0 carries the request and t1 the reply; both come from Parcel's pool and are
                // recycled in finally, so they go back even when transact or readException throws.
                Parcel t0 = Parcel.obtain();
                Parcel t1 = Parcel.obtain();
                try {
                    t0.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                    t0.writeString(packageName);
                    t0.writeInt(enabled ? 1 : 0);
                    t0.writeInt(userId);
                    // Flag 0 makes the call synchronous: transact returns only after the remote
                    // onTransact has filled the reply.
                    this.remote.transact(1, t0, t1, 0);
                    // readException rethrows an exception the remote side wrote; on success it
                    // consumes the no-exception header so any following reads line up with the
                    // result.
                    t1.readException();
                } finally {
                    t1.recycle();
                    t0.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not the proxy, so it can be passed on to
                // other processes.
                return this.remote;
            }

            @Override
            public int postNotification(int userId, String packageName, String tag, int id) throws RemoteException {
                Parcel t1 = Parcel.obtain();
                Parcel ret = Parcel.obtain();
                try {
                    t1.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                    t1.writeInt(userId);
                    t1.writeString(packageName);
                    t1.writeString(tag);
                    t1.writeInt(id);
                    // Code 4 is postNotification in onTransact, which reads the arguments back as
                    // userId, packageName, tag, id.
                    this.remote.transact(4, t1, ret, 0);
                    ret.readException();
                    // The int result follows the no-exception header, matching the writeInt in
                    // case 4.
                    return ret.readInt();
                } finally {
                    ret.recycle();
                    t1.recycle();
                }
            }

            @Override
            public String getNotificationInfo(int userId, String packageName, String tag, int id) throws RemoteException {
                Parcel t1 = Parcel.obtain();
                Parcel t2 = Parcel.obtain();
                try {
                    t1.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                    t1.writeInt(userId);
                    t1.writeString(packageName);
                    t1.writeString(tag);
                    t1.writeInt(id);
                    // Code 2 is getNotificationInfo in onTransact, which reads userId,
                    // packageName, tag and id in this order.
                    this.remote.transact(2, t1, t2, 0);
                    t2.readException();
                    return t2.readString();
                } finally {
                    t2.recycle();
                    t1.recycle();
                }
            }

            @Override
            public void removeNotification(int userId, String packageName, String tag, int id) throws RemoteException {
                Parcel t0 = Parcel.obtain();
                Parcel t1 = Parcel.obtain();
                try {
                    t0.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                    t0.writeInt(userId);
                    t0.writeString(packageName);
                    t0.writeString(tag);
                    t0.writeInt(id);
                    // Code 6 is removeNotification on the stub side, read back with the same
                    // four-argument layout.
                    this.remote.transact(6, t0, t1, 0);
                    t1.readException();
                } finally {
                    t1.recycle();
                    t0.recycle();
                }
            }

            @Override
            public void clearPackage(String packageName, int userId) throws RemoteException {
                Parcel t0 = Parcel.obtain();
                Parcel t1 = Parcel.obtain();
                try {
                    t0.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                    t0.writeString(packageName);
                    t0.writeInt(userId);
                    // Code 5 is clearPackage, read back as packageName then userId.
                    this.remote.transact(5, t0, t1, 0);
                    t1.readException();
                } finally {
                    t1.recycle();
                    t0.recycle();
                }
            }

            @Override
            public boolean isNotificationEnabled(String packageName, int userId) throws RemoteException {
                Parcel t0 = Parcel.obtain();
                Parcel t1 = Parcel.obtain();
                try {
                    t0.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsNotificationManager");
                    t0.writeString(packageName);
                    t0.writeInt(userId);
                    this.remote.transact(3, t0, t1, 0);
                    t1.readException();
                    // Case 3 writes 1 for true and 0 for false, so any nonzero int is taken as
                    // enabled.
                    return t1.readInt()!= 0;
                } finally {
                    t1.recycle();
                    t0.recycle();
                }
            }
        }
    }
}
