/*
 * Assigns the home header holder's parent group, loading web view and share icon from the header
 * row view. Each lookup throws an error naming the field if the view is missing or has another
 * type.
 */
package com.open.para.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.open.para.loading.LoadingWebview;
import com.stack.boom.ball.R;

public class HomeItemAdapter$HeadViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public HomeItemAdapter$HeadViewHolder_ViewBinding(HomeItemAdapter.HeadViewHolder target, View source) {
        target.mHeadParent = Utils.findRequiredViewAsType(source, R.id.head_parent, "field 'mHeadParent'", ViewGroup.class);
        target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", LoadingWebview.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
