/*
 * Callbacks for download progress, completion with its HTTP code, and errors.
 */
package com.open.para.update;

public interface DownloadListener {

    void onProgress(int percent, String path);

    void onFinished(int code, String path);

    void onError(int code, int i1, String message);

    void onError();
}
