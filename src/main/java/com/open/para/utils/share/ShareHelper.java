/*
 * Opens the system share chooser for text. ShareBuilder collects the activity, MIME type, text and
 * chooser title, and build copies them into a ShareHelper whose fields are final. shareBySystem
 * then sends them as an ACTION_SEND intent wrapped in a chooser started from that activity.
 */
package com.open.para.utils.share;

import android.app.Activity;
import android.content.Intent;

public class ShareHelper {

    private final Activity activity;
    private final String contentType;
    private final String textContent;
    private final String title;

    /**
     * Private, so a ShareHelper can only be made through ShareBuilder.build.
     */
    private ShareHelper(ShareBuilder builder) {
        activity = builder.activity;
        contentType = builder.contentType;
        textContent = builder.textContent;
        title = builder.title;
    }

    public void shareBySystem() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The builder already defaults to text/plain. This fallback covers an explicit
        // setContentType(null).
        intent.setType(contentType != null ? contentType : "text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textContent);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    public static class ShareBuilder {

        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;

        public ShareBuilder(Activity activity) {
            this.activity = activity;
        }

        public ShareBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ShareBuilder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public ShareBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ShareHelper build() {
            return new ShareHelper(this);
        }
    }
}
