/*
 * Binds the RecyclerView with id recycler_app from the given root view into the activity's
 * mRecyclerApp field; findRequiredViewAsType throws if that view is missing or of another type.
 */
package com.open.para.more_apps;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.stack.boom.ball.R;

public class MoreAppActivity_ViewBinding implements Unbinder {
    @UiThread
    public MoreAppActivity_ViewBinding(MoreAppActivity target, View source) {
        target.mRecyclerApp = Utils.findRequiredViewAsType(source, R.id.recycler_app, "field 'mRecyclerApp'", RecyclerView.class);
    }

    @Override
    public void unbind() {

    }
}
