/*
 * Binds the six views of a my-apps list row to the holder's fields by resource ID. Each lookup
 * requires the view to exist, and typed lookups also require the matching class. unbind does
 * nothing, so the fields keep their view references after unbinding.
 */
package com.open.para.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gelitenight.waveview.library.WaveView;
import com.open.para.views.ProgressView;
import com.stack.boom.ball.R;

public class MyAppsAdapter$ViewHolder_ViewBinding implements Unbinder {
    @UiThread
    public MyAppsAdapter$ViewHolder_ViewBinding(MyAppsAdapter.ViewHolder adapterViewHolder, View view) {
        // findRequiredViewAsType throws if the ID is missing from the row layout or the view has
        // another type. The quoted field name is used in that error message.
        adapterViewHolder.mIcon = Utils.findRequiredViewAsType(view, R.id.iv_icon, "field 'mIcon'", ImageView.class);
        adapterViewHolder.mTvName = Utils.findRequiredViewAsType(view, R.id.tv_name, "field 'mTvName'", TextView.class);
        adapterViewHolder.mProgressView = Utils.findRequiredViewAsType(view, R.id.progressView, "field 'mProgressView'", ProgressView.class);
        // mViewProgress and mRedPoint are only shown or hidden, so they are bound as plain View
        // with no type check.
        adapterViewHolder.mViewProgress = Utils.findRequiredView(view, R.id.view_progress, "field 'mViewProgress'");
        adapterViewHolder.mWaveView = Utils.findRequiredViewAsType(view, R.id.wave_view, "field 'mWaveView'", WaveView.class);
        adapterViewHolder.mRedPoint = Utils.findRequiredView(view, R.id.red_point, "field 'mRedPoint'");
    }

    public void unbind() {
    }
}
