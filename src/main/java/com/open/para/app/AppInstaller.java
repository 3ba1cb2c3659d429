/*
 * startDownload runs on the shared pool. It finds the app's installed APK, copies it into box
 * storage while posting progress, then hands the copy to the box's package service and posts the
 * bean once more with progress 100. The same AppBean instance is changed and posted each time, so
 * subscribers receive the live object rather than a snapshot.
 */
package com.open.para.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.jalmezo.mbox.server.core.local.ServiceManager;
import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.AppUtils;
import com.lorrodex.sdk.storage.DelayedRunner;
import com.lorrodex.sdk.storage.FileUtils;
import com.lorrodex.sdk.storage.ThreadUtils;
import com.open.para.home.beans.EventClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.greenrobot.eventbus.EventBus;

/**
 * Installs the device's copy of an app into the box, posting the app on EventBus as it goes.
 */
public class AppInstaller {
    public static void startDownload(final AppBean app) {
        ThreadUtils.execute(() -> {
            // Set on the worker thread without a post, so lists see it only with the next progress
            // event.
            app.setLoading(true);
            try {
                ApplicationInfo info = AppUtils.getContext().getPackageManager().getApplicationInfo(app.getPkg(), 0);
                File source = new File(info.sourceDir);
                // The target is base.apk in the package's own folder under box storage.
                // FileOutputStream truncates any existing file there.
                File target = FileUtils.getBoxFile(app.getPkg() + File.separator + "base.apk");
                copy(app, source, target);
                // Installs from the copied path, not from the device's source directory.
                ServiceManager.get().installPackage(app.getPkg(), target.getAbsolutePath(), 0);
                // The copy stops at 99, so the bar cannot show done before the install has
                // returned.
                app.setProgress(100);
                app.setLoading(false);
                EventBus.getDefault().post(app);
            } catch (PackageManager.NameNotFoundException | IOException e) {
                // the app can't be had: it goes back to waiting, on the main thread so that this
                // lands after the tap's handler has cleared waiting
                app.setLoading(false);
                DelayedRunner.runOnMainThread(() -> {
                    app.setWaiting(true);
                    EventBus.getDefault().post(new EventClass.DownLoadStatesEvent(EventClass.DownLoadStatesEvent.WAITING, app));
                });
            }
        });
    }

    private static void copy(AppBean app, File source, File target) throws IOException {
        // Kept at least 1, so an empty source of length 0 does not divide by zero.
        long total = Math.max(source.length(), 1);
        long done = 0;
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Scaled to 99. For example, 32 MB done of 64 MB gives 49. done is a long, so done
                // * 99 does not overflow for any real file size.
                int progress = (int) (done * 99 / total);
                // Posts only when the whole percentage rises, which means at most 99 progress
                // events per copy instead of one per 64 KB chunk.
                if (progress > app.getProgress()) {
                    app.setProgress(progress);
                    EventBus.getDefault().post(app);
                }
            }
        }
    }
}
