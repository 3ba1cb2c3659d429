/*
 * Fetches and decodes a bitmap on a background thread through a shared OkHttpClient, then applies
 * the result to the ImageView in a DelayedRunner post. A failed fetch or an empty URL shows the
 * ic_error drawable. The view's tag holds the most recently requested URL, and each posted result
 * compares itself against the tag before touching the view.
 */
package com.open.para.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lorrodex.sdk.storage.DelayedRunner;
import com.lorrodex.sdk.storage.ThreadUtils;
import com.stack.boom.ball.R;

import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads images from URLs into ImageViews. The view is tagged with the URL it should show, so a
 * recycled view never receives an image fetched for its previous row.
 */
public class ImageLoader {

    private static final OkHttpClient client = new OkHttpClient();

    public static void load(Object host, final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The tag is set before the empty check, so an empty URL also cancels, in effect, any
        // fetch still running for this view.
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.ic_error);
            return;
        }
        // Clears the old image while loading, so the previous URL's bitmap does not stay visible.
        imageView.setImageDrawable(null);
        ThreadUtils.execute(() -> {
            final Bitmap bitmap = fetch(url);
            DelayedRunner.post(() -> {
                // If load was called again on this view with another URL in the meantime, the tag
                // no longer matches and this result is dropped.
                if (!url.equals(imageView.getTag())) {
                    return;
                }
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                } else {
                    imageView.setImageResource(R.drawable.ic_error);
                }
            });
        });
    }

    /**
     * Returns null on a non-success status, a missing body, undecodable data or any exception.
     * load shows the error image for all of these.
     */
    private static Bitmap fetch(String url) {
        try {
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return null;
                }
                try (InputStream in = body.byteStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
