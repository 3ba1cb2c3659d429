// Stand-in for the box engine's LocalActivityManager: starts a guest activity's intent through the
// host context in a new task. The stand-in box runs every user's activities in the host.
package com.jalmezo.mbox.client.ipc;

import android.content.Intent;

import com.jalmezo.mbox.client.core.HostConfig;

public class LocalActivityManager {
    private static final LocalActivityManager sInstance = new LocalActivityManager();

    public static LocalActivityManager get() {
        return sInstance;
    }

    public void startActivity(Intent intent, int userId) {
        Intent start = new Intent(intent);
        start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HostConfig.get().getContext().startActivity(start);
    }
}
