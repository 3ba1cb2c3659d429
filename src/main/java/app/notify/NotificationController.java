/*
 * Binder stub holding in-memory notification state. setNotification and isNotificationEnabled
 * share a list of blocked "package:user" keys. removeNotification queues removals that
 * clearPackage later cancels through the system manager by tag and id. init must run before
 * getInstance returns anything, because it fills the context, manager and collections that the
 * stub methods use without null checks. postNotification hands the id back unchanged.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.text.TextUtils;

import com.jalmezo.mbox.aidl.IEsNotificationManager;
import com.jalmezo.mbox.client.core.HostConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Keeps per-package, per-user notification switches and a list of pending removals grouped by
 * package.
 */
public class NotificationController extends IEsNotificationManager.IEsNotificationManagerStub {
    /**
     * Holds the instance set by init. It is null before init, and a later init replaces it.
     */
    private static final AtomicReference<NotificationController> sInstance = new AtomicReference<>();
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Entries have the form packageName + ":" + userId. Presence means disabled, so with an empty
     * list every package counts as enabled.
     */
    private List<String> blockedKeys;
    /**
     * Keyed by package name. Each list holds no two equal removals. Access is guarded by
     * synchronizing on this map.
     */
    private HashMap<String, List<PendingNotification>> pendingByPackage;

    public static NotificationController getInstance() {
        return sInstance.get();
    }

    public static void init() {
        NotificationController instance = new NotificationController();
        instance.context = HostConfig.get().getContext();
        instance.notificationManager = (NotificationManager) instance.context.getSystemService(Context.NOTIFICATION_SERVICE);
        instance.blockedKeys = new ArrayList<>();
        instance.pendingByPackage = new HashMap<>();
        sInstance.set(instance);
    }

    @Override
    public String getNotificationInfo(int userId, String packageName, String tag, int id) {
        // The host's own package gets its tag back as is, even null. Example: package p, tag t, id
        // 5 gives p:t@5, and with a null tag gives p@5.
        if (TextUtils.equals(context.getPackageName(), packageName)) return tag;
        if (tag == null) {
            return packageName + "@" + id;
        }
        return packageName + ":" + tag + "@" + id;
    }

    @Override
    public void removeNotification(int userId, String packageName, String tag, int id) {
        // Only queues the removal; nothing is cancelled until clearPackage runs for this package
        // and id.
        PendingNotification pending = new PendingNotification(userId, packageName, tag, id);
        synchronized (pendingByPackage) {
            List<PendingNotification> list = pendingByPackage.get(packageName);
            if (list == null) {
                list = new ArrayList<>();
                pendingByPackage.put(packageName, list);
            }
            // contains goes through PendingNotification.equals, so repeating a call with the same
            // user, package, tag and id adds nothing.
            if (!list.contains(pending)) {
                list.add(pending);
            }
        }
    }

    @Override
    public void clearPackage(String packageName, int id) {
        List<PendingNotification> toCancel = new ArrayList<>();
        synchronized (pendingByPackage) {
            List<PendingNotification> list = pendingByPackage.get(packageName);
            if (list != null) {
                // Walking backwards keeps the unvisited indices valid while remove(i) shifts later
                // entries down. Entries match on id alone, so every user and tag under that
                // package with this id is taken.
                for (int i = list.size() - 1; i >= 0; i--) {
                    PendingNotification pending = list.get(i);
                    if (pending.id == id) {
                        toCancel.add(pending);
                        list.remove(i);
                    }
                }
            }
        }
        // Cancels run after the lock is released, so the system calls do not block other threads
        // waiting on the map.
        for (PendingNotification pending : toCancel) {
            notificationManager.cancel(pending.tag, pending.id);
        }
    }

    @Override
    public boolean isNotificationEnabled(String packageName, int userId) {
        // True unless setNotification disabled this exact package and user pair.
        return !blockedKeys.contains(packageName + ":" + userId);
    }

    @Override
    public void setNotification(String packageName, boolean enabled, int userId) {
        String key = packageName + ":" + userId;
        // The contains checks keep each key at most once, so a single enable call fully undoes any
        // earlier disables.
        if (enabled) {
            if (blockedKeys.contains(key)) {
                blockedKeys.remove(key);
            }
        } else {
            if (!blockedKeys.contains(key)) {
                blockedKeys.add(key);
            }
        }
    }

    @Override
    public int postNotification(int userId, String packageName, String tag, int id) {
        return id;
    }

    private static class PendingNotification {
        int userId;
        String pkg;
        String tag;
        int id;

        PendingNotification(int userId, String pkg, String tag, int id) {
            this.userId = userId;
            this.pkg = pkg;
            this.tag = tag;
            this.id = id;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PendingNotification) {
                PendingNotification other = (PendingNotification) obj;
                // TextUtils.equals treats two nulls as equal, so two untagged entries can match.
                return other.userId == userId &&
                        TextUtils.equals(other.pkg, pkg) &&
                        TextUtils.equals(tag, other.tag) &&
                        other.id == id;
            }
            // The argument is not a PendingNotification here, so identity comparison returns
            // false.
            return super.equals(obj);
        }
    }
}
