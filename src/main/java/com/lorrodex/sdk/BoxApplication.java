/*
 * Keeps the process's Application in a static field and starts the two notification components
 * once at launch.
 */
package com.lorrodex.sdk;

import android.app.Application;

import app.notify.NotificationController;
import app.notify.NotificationService;

public class BoxApplication extends Application {
    private static BoxApplication instance;

    public static BoxApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the two init calls, so getInstance is non-null while they run.
        instance = this;
        NotificationService.init();
        NotificationController.init();
    }
}
