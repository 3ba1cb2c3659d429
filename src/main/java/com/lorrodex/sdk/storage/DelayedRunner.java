/*
 * Sends work to the main thread through one shared Handler on the main looper, either at once or
 * after a delay.
 */
package com.lorrodex.sdk.storage;

import android.os.Handler;
import android.os.Looper;

public class DelayedRunner {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs after the current
     * message finishes.
     */
    public static void runOnMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }
}
