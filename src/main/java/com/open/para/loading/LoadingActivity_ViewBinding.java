/*
 * Binds the loading screen's description text and web view to the activity's fields by resource
 * ID. Each lookup throws if the view is missing or has another type, and unbind does nothing.
 */
package com.open.para.loading;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stack.boom.ball.R;

public class LoadingActivity_ViewBinding implements Unbinder {
    @UiThread
    public LoadingActivity_ViewBinding(LoadingActivity loadingActivity, View view) {
        loadingActivity.mDescTv = Utils.findRequiredViewAsType(view, R.id.act_loading_desc_tv, "field 'mDescTv'", TextView.class);
        loadingActivity.mWebView = Utils.findRequiredViewAsType(view, R.id.act_loading_webview, "field 'mWebView'", WebView.class);
    }

    public void unbind() {
    }
}
