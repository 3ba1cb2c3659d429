// Replacement for the Curtain guide-overlay library (com.qw.curtain.lib), written from its callers here:
// HomeItemCurtainListener and HomeItemAdapter.startIconAnimation use d_2.a(id) to find guide views
// and d_2.a() to dismiss the guide.
package com.qw.curtain.lib;

import android.app.Dialog;
import android.view.View;

/**
 * A guide shown by {@link Curtain}.
 */
public class d_2 {
    private final Dialog dialog;
    private final View content;
    private final a_2.b callback;
    private boolean dismissed;

    d_2(Dialog dialog, View content, a_2.b callback) {
        this.dialog = dialog;
        this.content = content;
        this.callback = callback;
    }

    /** Finds a view by id in the guide layout, or null. */
    public View a(int id) {
        return content.findViewById(id);
    }

    /** Dismisses the guide. */
    public void a() {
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
            callback.a(this);
        }
    }
}
