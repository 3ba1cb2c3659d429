/*
 * Downloads the update APK from the URL kept in PrefsStore to a fixed file on external storage,
 * reporting progress in a notification, then launches the package installer on it. onCreate clears
 * any old file and makes its folder, onStartCommand reads the URL and starts the download, and the
 * Downloader callbacks update the notification and stop the service on finish or error.
 * showNotification picks a channel-based or legacy builder by API level; both post under the same
 * id, so each call replaces the previous notification. At progress 100 a tap on the notification
 * also opens the installer.
 */
package com.open.para.update;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.lorrodex.sdk.storage.PrefsStore;
import com.stack.boom.ball.R;

import java.io.File;

public class UpdateService extends Service {

    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Absolute path of the downloaded APK, fixed in onCreate and shared by download, install and
     * delete.
     */
    private String downloadPath;
    private String downloadUrl;

    private void startDownload() {
        Downloader.getInstance().download(downloadUrl, downloadPath, new DownloadListener() {
            @Override
            public void onError(int code, int i1, String message) {
                // A failed download removes the partial file and ends the service.
                showNotification(getString(R.string.update_download_failed), getString(R.string.update_download_failed_msg), 0);
                deleteApk();
                stopSelf();
            }

            @Override
            public void onProgress(int percent, String path) {
                showNotification(getString(R.string.update_download_processing), getString(R.string.update_download_processing), percent);
            }

            @Override
            public void onFinished(int code, String path) {
                // Progress 100 makes the notification tap open the installer as well.
                showNotification(getString(R.string.update_download_finish), getString(R.string.update_download_finish), 100);
                stopSelf();
                // Installs from downloadPath, not the path passed in, after the service has asked
                // to stop.
                startActivity(buildInstallIntent(downloadPath));
            }

            @Override
            public void onError() {
                showNotification(getString(R.string.update_download_failed), getString(R.string.update_download_failed_msg), 0);
                deleteApk();
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Path is external storage/box/mbox.apk; a leftover file from an earlier run is deleted so
        // the download starts fresh.
        downloadPath = Environment.getExternalStorageDirectory().toString() + File.separator + "box" + File.separator + "mbox.apk";
        File file = new File(downloadPath);
        if (file.exists()) {
            file.delete();
        }
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The URL is read on every start command, each of which begins another download with the
        // latest stored value.
        downloadUrl = PrefsStore.getUpdateUrl();
        showNotification(getString(R.string.update_download_start), getString(R.string.update_download_start), 0);
        startDownload();
        return super.onStartCommand(intent, flags, startId);
    }

    private void showLegacyNotification(String ticker, String text, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "123");
        builder.setSmallIcon(R.drawable.bg_message_noti);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.bg_message_noti));
        builder.setContentTitle(getString(R.string.app_name));
        // Out-of-range progress hides the bar and shows the text, e.g. 0 or 150; 1 to 100 shows a
        // bar, e.g. 45 fills 45 of 100.
        if (progress <= 0 || progress > 100) {
            builder.setProgress(0, 0, false);
            builder.setContentText(text);
        } else {
            builder.setProgress(100, progress, false);
        }
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setTicker(ticker);
        builder.setChannelId("123");
        // Below 100 the tap intent wraps an empty Intent; at 100 it wraps the install intent from
        // buildContentIntent.
        builder.setContentIntent(progress >= 100 ? buildContentIntent() : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
        notification = builder.build();
        notificationManager.notify(232, notification);
    }

    private void showChannelNotification(String ticker, String text, int progress) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "123";
            notificationManager
                    .createNotificationChannel(new NotificationChannel(channelId, "chnel_name_123", NotificationManager.IMPORTANCE_LOW));
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "123");
            builder.setChannelId(channelId).setContentTitle("Update Application")
                    .setSmallIcon(R.drawable.ic_launcher).setTicker(ticker)
                    .setContentText(text).build();
            // Same progress rule as the legacy path; here the text is set either way.
            if (progress <= 0 || progress > 100) {
                builder.setProgress(0, 0, false);
                builder.setContentText(text);
            } else {
                builder.setProgress(100, progress, false);
            }
            builder.setContentIntent(progress >= 100 ? buildContentIntent() : PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT));
            notificationManager.notify(232, builder.build());
        }
    }

    public void showNotification(String ticker, String text, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            showChannelNotification(ticker, text, progress);
        } else {
            showLegacyNotification(ticker, text, progress);
        }
    }

    private Intent buildInstallIntent(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            Uri uri;
            // From Android N a file URI can't be shared with the installer, so a FileProvider
            // content URI is used with a read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(getApplicationContext(), "com.stack.boom.ball.fileProvider", new File(path));
                intent.setAction(Intent.ACTION_INSTALL_PACKAGE);
                // NEW_TASK is needed because the intent is started from a Service, not an
                // Activity.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                uri = Uri.fromFile(new File(path));
                intent.setAction(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    private boolean deleteApk() {
        File file = new File(downloadPath);
        // True only when a regular file existed and was deleted.
        return file.exists() && file.isFile() && file.delete();
    }

    private PendingIntent buildContentIntent() {
        // Wraps the install intent for the notification tap.
        return PendingIntent.getActivity(this, 0, buildInstallIntent(downloadPath), PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
