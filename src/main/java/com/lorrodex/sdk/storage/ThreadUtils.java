/*
 * Runs tasks on one shared cached pool, which creates threads as needed and reuses idle ones.
 */
package com.lorrodex.sdk.storage;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
