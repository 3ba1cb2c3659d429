/*
 * Streams a URL to a file path on a background thread through one shared OkHttpClient held by a
 * lazily created singleton. Every outcome is handed to the DownloadListener through
 * DelayedRunner.post. download rejects an empty URL at once and otherwise hands the work to run.
 * run performs a blocking GET and copies the body to disk in 8 KB chunks, reporting progress as it
 * goes.
 */
package com.open.para.update;

import android.text.TextUtils;

import com.lorrodex.sdk.storage.DelayedRunner;
import com.lorrodex.sdk.storage.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file with an HTTP GET on a background thread; the listener is called on the main
 * thread.
 */
public class Downloader {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Downloader instance;

    private final OkHttpClient client = new OkHttpClient();

    private Downloader() {
    }

    public static Downloader getInstance() {
        if (instance == null) {
            synchronized (Downloader.class) {
                if (instance == null) {
                    instance = new Downloader();
                }
            }
        }
        return instance;
    }

    /**
     * A null or empty URL fails at once through the no-argument onError. The call is made directly
     * when already on the main thread and posted otherwise, so the listener gets it on the main
     * thread either way.
     */
    public void download(final String url, final String path, final DownloadListener listener) {
        if (TextUtils.isEmpty(url)) {
            if (DelayedRunner.isMainThread()) {
                listener.onError();
            } else {
                DelayedRunner.post(listener::onError);
            }
            return;
        }
        ThreadUtils.execute(() -> run(url, path, listener));
    }

    private void run(String url, final String path, final DownloadListener listener) {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = client.newCall(request).execute()) {
            final int code = response.code();
            ResponseBody body = response.body();
            // A non-success status or a missing body reports the status code and message, with 0
            // as the middle argument, and writes no file.
            if (!response.isSuccessful() || body == null) {
                final String message = response.message();
                DelayedRunner.post(() -> listener.onError(code, 0, message));
                return;
            }
            File file = new File(path);
            File parent = file.getParentFile();
            // Creates any missing parent directories. If that fails, the FileOutputStream below
            // throws, and the failure ends up in the IOException branch.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // contentLength is -1 when the size is unknown. In that case no progress is reported,
            // only the final onFinished.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (total > 0) {
                        // This is a whole-number percent, so 4096 of 10000 bytes gives 40. A post
                        // happens only when the value rises, so there is at most one progress
                        // callback per percent, and 0 is never reported.
                        final int percent = (int) (done * 100 / total);
                        if (percent > lastPercent) {
                            lastPercent = percent;
                            DelayedRunner.post(() -> listener.onProgress(percent, path));
                        }
                    }
                }
                out.flush();
            }
            // This is posted after try-with-resources has flushed and closed both streams, so the
            // file is complete when onFinished runs.
            DelayedRunner.post(() -> listener.onFinished(code, path));
        } catch (IOException e) {
            final String message = e.getMessage();
            DelayedRunner.post(() -> listener.onError(0, 0, message));
        }
    }
}
