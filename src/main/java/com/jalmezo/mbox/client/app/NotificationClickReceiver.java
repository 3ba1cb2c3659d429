/*
 * Answers a broadcast by opening this app's own launcher activity in a new task.
 */
package com.jalmezo.mbox.client.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A click on the stub services' notification opens the box's launcher.
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // getLaunchIntentForPackage gives null when the package has no launcher activity, and then
        // nothing is started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            // A receiver's context is not an activity, so starting an activity from it needs
            // NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
