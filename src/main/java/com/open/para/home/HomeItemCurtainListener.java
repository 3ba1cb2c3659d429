/*
 * Reacts to a curtain guide overlay shown over a home list item. When the overlay appears, its
 * click target is wired to open the first app in the list, and an icon animation starts. When it
 * is dismissed, a stored flag is recorded and that animation is stopped. The adapter reached
 * through the holder supplies both the context and the animation calls.
 */
package com.open.para.home;

import android.animation.AnimatorSet;

import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.AppUtils;
import com.lorrodex.sdk.storage.PrefsStore;
import com.qw.curtain.lib.Guide;
import com.qw.curtain.lib.GuideCallback;
import com.stack.boom.ball.R;

import java.util.List;

class HomeItemCurtainListener implements GuideCallback {
    private AnimatorSet animator;
    final HomeItemAdapter.ViewHolder holder;
    final List apps;

    HomeItemCurtainListener(HomeItemAdapter.ViewHolder viewHolder, List list) {
        this.holder = viewHolder;
        this.apps = list;
    }

    @Override
    public void onShow(Guide curtainView) {
        // Only element 0 of apps is used, cast to AppBean, so the list must be non-empty by the
        // time the click fires. The app is opened before the overlay is dismissed.
        curtainView.findViewById(R.id.iv_click).setOnClickListener(view -> {
            AppUtils.onAppClicked((AppBean) apps.get(0), holder.adapter.context);
            curtainView.dismiss();
        });
        // Kept so that onDismiss can stop the same animation.
        animator = holder.adapter.startIconAnimation(curtainView);
    }

    @Override
    public void onDismiss(Guide curtainView) {
        // Sets the stored flag, then stops the animation started in onShow.
        PrefsStore.markCurrentFlag();
        holder.adapter.stopAnimation(animator);
    }
}
