// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemCurtainListener and HomeItemAdapter.startIconAnimation use findViewById(id) to find guide
// views and dismiss() to dismiss the guide.
package com.qw.curtain.lib;

import android.app.Dialog;
import android.view.View;

/**
 * A guide shown by {@link Curtain}.
 */
public class Guide {
    private final Dialog dialog;
    private final View content;
    private final GuideCallback callback;
    private boolean dismissed;

    Guide(Dialog dialog, View content, GuideCallback callback) {
        this.dialog = dialog;
        this.content = content;
        this.callback = callback;
    }

    /** Finds a view by id in the guide layout, or null. */
    public View findViewById(int id) {
        return content.findViewById(id);
    }

    /** Dismisses the guide. */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        onDismissed();
    }

    /** Tells the callback once, however the dialog went away. */
    void onDismissed() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        if (callback != null) {
            callback.onDismiss(this);
        }
    }
}
