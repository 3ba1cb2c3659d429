/*
 * Assigns ExtActivity's info text, container and close icon from the given root view. The close
 * icon's id comes from the com.fun.ad.sdk R class rather than the app's own R class. Each lookup
 * throws an error naming the field if its view is missing.
 */
package com.open.para.ext;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stack.boom.ball.R;

public class ExtActivity_ViewBinding implements Unbinder {
    @UiThread
    public ExtActivity_ViewBinding(ExtActivity target, View source) {
        target.mTvInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTvInfo'", TextView.class);
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'mContainer'", LinearLayout.class);
        target.mClose = Utils.findRequiredViewAsType(source, com.fun.ad.sdk.R.id.iv_close, "field 'mClose'", ImageView.class);
    }

    @Override
    public void unbind() {
    }
}
