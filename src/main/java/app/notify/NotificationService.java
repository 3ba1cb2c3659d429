/*
 * Binder service tracking notifications that packages post, keyed by user, package, id and tag.
 * enqueue creates or reuses a record, binds component-carrying posts to the record id in
 * bindingsById, and shows only those through the system manager. The cancel paths walk
 * bindingsById first under its own lock and then the record map under its lock. Matches are
 * cancelled by record tag and id and removed as they are found. init publishes the single
 * instance, and getInstance returns null before that.
 */
package app.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.RequiresApi;

import com.jalmezo.mbox.aidl.INotificationService;
import com.jalmezo.mbox.client.core.HostConfig;
import com.jalmezo.mbox.server.core.registry.ServiceRegistry;
import com.jalmezo.mbox.parcel.ESNotificationRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class NotificationService extends INotificationService.NotificationBaseStub {
    private static final AtomicReference<NotificationService> sInstance = new AtomicReference<>();
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Shared by enqueue, the lookups and every cancel path, and each access synchronizes on this
     * map.
     */
    private Map<NotificationKey, ESNotificationRecord> records = new HashMap<>();
    /**
     * Maps a record id to the user, component and binder of each post made under it. For untagged
     * records, an id present here blocks takeRecord and removeRecord. Guarded by synchronizing on
     * itself.
     */
    private SparseArray<ArrayList<ComponentToken>> bindingsById;
    /**
     * Counter for untagged records, shared across all users and packages and changed only under
     * the records lock. The first untagged record gets id 1.
     */
    private int nextId;

    public NotificationService(ServiceRegistry serviceRegistry) {
        // The context and system manager both come from the host configuration.
        this.context = HostConfig.get().getContext();
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.bindingsById = new SparseArray<>();
        this.nextId = 0;
    }

    /**
     * Equality and hash ignore the binder, so two posts by one user and component through
     * different binders compare equal.
     */
    private static class ComponentToken {
        public int userId;
        public ComponentName component;
        public IBinder token;

        public ComponentToken(int userId, ComponentName component, IBinder token) {
            this.userId = userId;
            this.component = component;
            this.token = token;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ComponentToken other = (ComponentToken) obj;
            return userId == other.userId && component.equals(other.component);
        }

        @Override
        public int hashCode() {
            return 31 * userId + component.hashCode();
        }
    }

    public static NotificationService getInstance() {
        return sInstance.get();
    }

    public static void init() {
        NotificationService instance = new NotificationService(ServiceRegistry.get());
        sInstance.set(instance);
    }

    @Override
    public void cancelPackage(int userId, String packageName, boolean allComponents) {
        // True cancels every record of the package for that user and drops its component bindings.
        // False cancels only records whose id no component currently holds.
        if (allComponents) {
            cancelAllForPackage(userId, packageName);
        } else {
            cancelUnlistedForPackage(userId, packageName);
        }
    }

    @Override
    public ESNotificationRecord enqueue(int userId, String packageName, int id, String tag, Notification notification, ComponentName component, IBinder token) {
        NotificationKey key = new NotificationKey(userId, packageName, id, tag);
        ESNotificationRecord record;
        // Lookup and insert happen under one lock, so concurrent posts with the same key end up
        // sharing one record.
        synchronized (records) {
            record = records.get(key);
            if (record == null) {
                String finalTag;
                if (tag == null) {
                    // untagged notifications get a fresh id
                    nextId++;
                    // The map key keeps the caller's id, so a repeated untagged post with the same
                    // id finds this record again, with its counter id, instead of taking a new
                    // one.
                    id = nextId;
                    finalTag = tag;
                } else {
                    // Tagged records keep the caller's id. Example: package p, tag t, id 3 gives
                    // tag 0_p_t_3.
                    finalTag = buildTag(packageName, tag, id);
                }
                record = new ESNotificationRecord(id, finalTag);
                records.put(key, record);
            }
        }
        if (notification != null) {
            // Without a component, a token with a null component is added only when the id is
            // already bound. The cancel loops skip tokens whose component is null.
            if (component == null) {
                synchronized (bindingsById) {
                    int index = bindingsById.indexOfKey(record.id);
                    if (index >= 0) {
                        ArrayList<ComponentToken> tokens = bindingsById.valueAt(index);
                        tokens.add(new ComponentToken(userId, component, token));
                    }
                }
            } else {
                synchronized (bindingsById) {
                    int index = bindingsById.indexOfKey(record.id);
                    if (index >= 0) {
                        ArrayList<ComponentToken> tokens = bindingsById.valueAt(index);
                        tokens.add(new ComponentToken(userId, component, token));
                    } else {
                        // The first post with a component for this id starts its list. The inner
                        // lock re-enters the monitor the thread already holds.
                        ArrayList<ComponentToken> tokens = new ArrayList<>();
                        tokens.add(new ComponentToken(userId, component, token));
                        synchronized (bindingsById) {
                            bindingsById.put(record.id, tokens);
                        }
                    }
                }
            }
            if (component != null) {
                notification.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_FOREGROUND_SERVICE;
                notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
            }
            // For component posts the two flag steps net out to ongoing set, and both auto-cancel
            // and foreground-service cleared. Example: flags holding only AUTO_CANCEL become
            // ONGOING_EVENT alone.
            try {
                if (component != null) {
                    notification.flags &= ~Notification.FLAG_FOREGROUND_SERVICE;
                    notification.flags |= Notification.FLAG_ONGOING_EVENT;
                    // Only component-bound posts reach the system manager here, under the record
                    // id and tag, which every cancel below uses.
                    notificationManager.notify(record.tag, record.id, notification);
                }
                // The notification is stored even when it is not shown, and takeRecord reads its
                // flags. If notify throws, this assignment is skipped.
                record.notification = notification;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With a null notification the record is returned without binding or storing anything.
        return record;
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    @Override
    public ESNotificationRecord findRecord(int id, String tag, String packageName) {
        // A linear scan that compares the stored record id and tag, not the key, with the
        // arguments. The first match in HashMap order wins.
        synchronized (records) {
            if (records != null && records.size() > 0) {
                for (Map.Entry<NotificationKey, ESNotificationRecord> entry : records.entrySet()) {
                    if (entry.getValue().id == id &&
                            TextUtils.equals(entry.getValue().tag, tag) &&
                            TextUtils.equals(entry.getKey().pkg, packageName)) {
                        // Builds a new record from the key, turning a shown id and tag back into
                        // the id and tag the package used.
                        return new ESNotificationRecord(entry.getKey().id, entry.getKey().tag);
                    }
                }
            }
        }
        return null;
    }

    private void cancelAllForPackage(int userId, String packageName) {
        synchronized (bindingsById) {
            outer:
            for (int i = 0; i < bindingsById.size(); i++) {
                ArrayList<ComponentToken> tokens = bindingsById.valueAt(i);
                if (tokens != null && tokens.size() > 0) {
                    for (ComponentToken token : tokens) {
                        if (token.userId == userId && token.component != null &&
                                TextUtils.equals(packageName, token.component.getPackageName())) {
                            bindingsById.removeAt(i);
                            i--;
                            continue outer;
                        }
                    }
                }
            }
        }
        // Records are then cancelled by user and package whether bound or not, and the iterator
        // allows removal during the walk.
        synchronized (records) {
            Iterator<Map.Entry<NotificationKey, ESNotificationRecord>> iterator = records.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<NotificationKey, ESNotificationRecord> entry = iterator.next();
                NotificationKey key = entry.getKey();
                ESNotificationRecord record = entry.getValue();
                if (userId == key.userId && TextUtils.equals(packageName, key.pkg)) {
                    notificationManager.cancel(record.tag, record.id);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Used for a caller's own record. An untagged record whose id is bound returns null and stays.
     * Otherwise the record is returned, and removed only when its stored notification has
     * auto-cancel set.
     */
    public ESNotificationRecord takeRecord(int userId, String packageName, int id, String tag) {
        NotificationKey key = new NotificationKey(userId, packageName, id, tag);
        ESNotificationRecord record;
        synchronized (records) {
            record = records.get(key);
        }
        if (record != null) {
            boolean isActive = false;
            // Only untagged records are checked against bindings, so a tagged record is never held
            // back here.
            if (tag == null) {
                synchronized (bindingsById) {
                    isActive = bindingsById.indexOfKey(record.id) >= 0;
                }
            }
            if (isActive) {
                return null;
            }
            // Records without a notification or without auto-cancel stay in the map but are still
            // returned.
            isActive = record.notification != null && (record.notification.flags & Notification.FLAG_AUTO_CANCEL) != 0;
            if (isActive) {
                synchronized (records) {
                    records.remove(key);
                }
            }
        }
        return record;
    }

    public void cancelForBinder(IBinder token) {
        Set<Integer> idsToCancel = new HashSet<>();
        synchronized (bindingsById) {
            outer:
            for (int i = 0; i < bindingsById.size(); i++) {
                ArrayList<ComponentToken> tokens = bindingsById.valueAt(i);
                if (tokens != null && tokens.size() > 0) {
                    for (ComponentToken t : tokens) {
                        // Binders are compared by reference against the object passed to enqueue.
                        if (t.token == token) {
                            // The key is read before removeAt, which would put a different entry
                            // at index i.
                            idsToCancel.add(bindingsById.keyAt(i));
                            bindingsById.removeAt(i);
                            i--;
                            continue outer;
                        }
                    }
                }
            }
        }
        synchronized (records) {
            Iterator<Map.Entry<NotificationKey, ESNotificationRecord>> iterator = records.entrySet().iterator();
            // Stops once every collected id has been matched. remove returns true only the first
            // time, so each id cancels at most one record.
            while (iterator.hasNext() && idsToCancel.size() != 0) {
                Map.Entry<NotificationKey, ESNotificationRecord> entry = iterator.next();
                NotificationKey key = entry.getKey();
                ESNotificationRecord record = entry.getValue();
                if (idsToCancel.remove(record.id)) {
                    notificationManager.cancel(record.tag, record.id);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public ESNotificationRecord removeRecord(int userId, String packageName, int id, String tag) {
        NotificationKey key = new NotificationKey(userId, packageName, id, tag);
        ESNotificationRecord record;
        synchronized (records) {
            record = records.get(key);
        }
        if (record != null) {
            boolean isActive = false;
            if (tag == null) {
                synchronized (bindingsById) {
                    isActive = bindingsById.indexOfKey(record.id) >= 0;
                }
            }
            if (isActive) {
                return null;
            }
            synchronized (records) {
                records.remove(key);
            }
        }
        return record;
    }

    private void cancelUnlistedForPackage(int userId, String packageName) {
        // The bound ids are copied under the bindings lock, then used after it is released.
        Set<Integer> validIds = new HashSet<>();
        synchronized (bindingsById) {
            for (int i = 0; i < bindingsById.size(); i++) {
                validIds.add(bindingsById.keyAt(i));
            }
        }
        synchronized (records) {
            Iterator<Map.Entry<NotificationKey, ESNotificationRecord>> iterator = records.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<NotificationKey, ESNotificationRecord> entry = iterator.next();
                NotificationKey key = entry.getKey();
                ESNotificationRecord record = entry.getValue();
                // Example: ids 1 and 4 bound and package records with ids 1, 2 and 4 mean only id
                // 2 is cancelled.
                if (userId == key.userId && TextUtils.equals(packageName, key.pkg) && !validIds.contains(record.id)) {
                    notificationManager.cancel(record.tag, record.id);
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public void cancelForComponent(int userId, ComponentName component, boolean dismissed) {
        int index = -1;
        int targetId;
        synchronized (bindingsById) {
            for (int i = 0; i < bindingsById.size(); i++) {
                ArrayList<ComponentToken> tokens = bindingsById.valueAt(i);
                // The two breaks stop both loops at the first list holding a token for this user
                // and component.
                for (ComponentToken token : tokens) {
                    if (token.userId == userId && token.component != null && token.component.equals(component)) {
                        index = i;
                        break;
                    }
                }
                if (index >= 0) {
                    break;
                }
            }
            // When no binding matches the component, nothing changes.
            if (index < 0) return;
            targetId = bindingsById.keyAt(index);
        }
        NotificationKey keyToCancel = null;
        String tagToCancel = null;
        synchronized (records) {
            for (Map.Entry<NotificationKey, ESNotificationRecord> entry : records.entrySet()) {
                // If several records share the id, the first one in map order is taken.
                if (entry.getValue().id == targetId) {
                    keyToCancel = entry.getKey();
                    tagToCancel = entry.getValue().tag;
                    break;
                }
            }
        }
        // When dismissed is false, the lookup has no effect and the notification, record and
        // binding all stay.
        if (keyToCancel != null && dismissed) {
            notificationManager.cancel(tagToCancel, targetId);
            synchronized (records) {
                records.remove(keyToCancel);
            }
            // by id, as the index found above may have moved since the lock was let go
            synchronized (bindingsById) {
                bindingsById.remove(targetId);
            }
        }
    }

    private static String buildTag(String packageName, String tag, int id) {
        // The fields are joined with underscores after a constant leading 0.
        return String.format("%d_%s_%s_%d", 0, packageName, tag, id);
    }
}
