/*
 * Builds a fixed-width update alert from dialog_common_layout, showing either one confirm button
 * or a confirm and cancel pair. Both constructors end in setupViews, which inflates the layout,
 * sizes the window, fills the title and message and wires the buttons to the caller's
 * OnDialogClickListener callbacks. The message comes from PrefsStore when a stored update message
 * exists, otherwise from the content argument. findView searches the root kept in
 * contentContainer, so it only works once inflateContent has run.
 */
package com.open.para.update;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stack.boom.ball.R;
import com.lorrodex.sdk.storage.AppUtils;
import com.lorrodex.sdk.storage.PrefsStore;

public class UpdateDialog extends Dialog {

    private ViewGroup contentContainer;

    private TextView titleView;

    private TextView messageView;

    private TextView confirmButton;

    private TextView cancelButton;

    private TextView singleButton;

    /**
     * Keeps the inflated root so findView can search it; the window content is set from this same
     * root.
     */
    private ViewGroup inflateContent(int id) {
        contentContainer = (ViewGroup) LayoutInflater.from(getContext()).inflate(id, null);
        return contentContainer;
    }

    public UpdateDialog(Context context, String title, String content, String confirm, String cancel,
                   final OnDialogClickListener confirmListener, final OnDialogClickListener cancelListener) {
        // Uses a default width of 260 dp, converted to pixels by AppUtils.dpToPx.
        this(context, title, content, confirm, cancel, AppUtils.dpToPx(context, 260.0F), confirmListener, cancelListener);
    }

    public UpdateDialog(Context context, String title, String content, String confirm, String cancel, int width,
                   final OnDialogClickListener confirmListener, final OnDialogClickListener cancelListener) {
        super(context, R.style.Base_Theme_AppCompat_Dialog);
        setupViews(title, content, confirm, cancel, width, confirmListener, cancelListener);
    }

    private void setupViews(String title, String content, String confirm, String cancel, int width,
                            final OnDialogClickListener confirmListener, final OnDialogClickListener cancelListener) {
        setContentView(inflateContent(R.layout.dialog_common_layout));
        // Height wraps the content; only the width is fixed.
        setWindowSize(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout allLayout = (LinearLayout) findView(R.id.all_layout);
        LinearLayout signalLayout = (LinearLayout) findView(R.id.signal_layout);
        titleView = (TextView) findView(R.id.title);
        messageView = (TextView) findView(R.id.message);
        // a stored update message takes precedence over the given content
        if (!TextUtils.isEmpty(PrefsStore.getUpdateMessage())) {
            messageView.setText(PrefsStore.getUpdateMessage());
        } else {
            messageView.setText(content);
        }
        messageView.setGravity(Gravity.CENTER);
        // An empty or null title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        // without a cancel text only the single confirm button is shown
        if (cancel == null) {
            allLayout.setVisibility(View.GONE);
            signalLayout.setVisibility(View.VISIBLE);
            singleButton = (TextView) findView(R.id.signal_confirm_btn);
            singleButton.setText(confirm);
            singleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The single button dismisses before calling back, so the listener sees a
                    // closed dialog.
                    dismiss();
                    confirmListener.onClick(UpdateDialog.this);
                }
            });
        } else {
            allLayout.setVisibility(View.VISIBLE);
            signalLayout.setVisibility(View.GONE);
            confirmButton = (TextView) findView(R.id.confirm_btn);
            cancelButton = (TextView) findView(R.id.cancle_btn);
            confirmButton.setText(confirm);
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel closes the dialog first; a null cancelListener just closes it.
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(UpdateDialog.this);
                    }
                }
            });

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirm in the two-button form does not dismiss; the listener decides
                    // whether to close the dialog.
                    confirmListener.onClick(UpdateDialog.this);
                }
            });
        }
    }

    /**
     * Writes the size into the window attributes; values may be pixels or LayoutParams constants
     * such as WRAP_CONTENT.
     */
    public void setWindowSize(int width, int height) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    public View findView(int id) {
        return contentContainer.findViewById(id);
    }

    /**
     * Callback that receives the dialog that was clicked.
     */
    public interface OnDialogClickListener {
        void onClick(Dialog dialog);
    }
}
