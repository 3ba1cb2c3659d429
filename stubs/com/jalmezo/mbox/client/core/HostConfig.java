// Stand-in for the box engine's HostConfig: the host app's settings the box reads (its package,
// its mode, the notification the stub services show) and the channel to the host's remote
// service, whose sendEvent keeps each event in memory.
package com.jalmezo.mbox.client.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.RemoteException;

import com.lorrodex.sdk.storage.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class HostConfig {
    public static int hostMode = 0;
    public static String hostPackage = "com.stack.boom.ball";

    private static final HostConfig sInstance = new HostConfig();
    private final RemoteService remoteService = new RemoteService();

    public static HostConfig get() {
        return sInstance;
    }

    public Context getContext() {
        return AppUtils.getContext();
    }

    public int getNotificationIcon() {
        return getContext().getApplicationInfo().icon;
    }

    public String getNotificationTitle() {
        ApplicationInfo info = getContext().getApplicationInfo();
        return info.loadLabel(getContext().getPackageManager()).toString();
    }

    public String getNotificationText() {
        return "Running";
    }

    public RemoteService getRemoteService() {
        return remoteService;
    }

    public static class RemoteService {
        private final List<Event> events = new ArrayList<>();

        public synchronized void sendEvent(int type, String extra, String packageName, int userId) throws RemoteException {
            events.add(new Event(type, extra, packageName, userId));
        }

        public synchronized List<Event> getEvents() {
            return new ArrayList<>(events);
        }
    }

    public static class Event {
        public final int type;
        public final String extra;
        public final String packageName;
        public final int userId;

        Event(int type, String extra, String packageName, int userId) {
            this.type = type;
            this.extra = extra;
            this.packageName = packageName;
            this.userId = userId;
        }
    }
}
