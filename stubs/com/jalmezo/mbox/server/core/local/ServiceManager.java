// Stand-in for the box engine's package and pending-intent service: keeps the packages installed
// in the box in memory, by user, with the path of each package's APK; a pending intent is handed
// to LocalActivityManager, which starts it through the host context.
package com.jalmezo.mbox.server.core.local;

import android.content.Intent;

import com.jalmezo.mbox.client.ipc.LocalActivityManager;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final ServiceManager sInstance = new ServiceManager();
    private final Map<Integer, Map<String, String>> installedByUser = new HashMap<>();

    public static ServiceManager get() {
        return sInstance;
    }

    public synchronized boolean isPackageInstalled(String packageName, int userId) {
        Map<String, String> installed = installedByUser.get(userId);
        return installed != null && installed.containsKey(packageName);
    }

    public synchronized void installPackage(String packageName, String apkPath, int userId) {
        Map<String, String> installed = installedByUser.get(userId);
        if (installed == null) {
            installed = new HashMap<>();
            installedByUser.put(userId, installed);
        }
        installed.put(packageName, apkPath);
    }

    public void handlePendingIntent(int userId, Intent intent) {
        LocalActivityManager.get().startActivity(intent, userId);
    }
}
