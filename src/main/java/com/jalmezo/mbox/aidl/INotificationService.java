/*
 * Declares the binder contract for tracking the notifications hosted packages post.
 * NotificationBaseStub supplies asBinder by returning itself, so a subclass has only the five
 * record operations left to implement.
 */
package com.jalmezo.mbox.aidl;

import android.app.Notification;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import com.jalmezo.mbox.parcel.ESNotificationRecord;

/**
 * Records of the notifications hosted packages post, keyed by user, package, id and tag.
 */
public interface INotificationService extends IInterface {
    void cancelPackage(int userId, String packageName, boolean allComponents);

    ESNotificationRecord enqueue(int userId, String packageName, int id, String tag, Notification notification, ComponentName component, IBinder token);

    ESNotificationRecord findRecord(int id, String tag, String packageName);

    ESNotificationRecord removeRecord(int userId, String packageName, int id, String tag);

    void cancelForComponent(int userId, ComponentName component, boolean dismissed);

    abstract class NotificationBaseStub extends Binder implements INotificationService {
        @Override
        public IBinder asBinder() {
            // The binder handed out is this stub object itself, with no proxy layer between caller
            // and implementation.
            return this;
        }
    }
}
