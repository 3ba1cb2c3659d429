/*
 * Shows a recycler list of apps. Each row has a name, an icon, a download progress ring, a wave
 * animation while waiting, and a red dot for opened apps. Rows come from createItemViewHolder, and
 * the base adapter hands each AppBean to bindData. initViews styles the wave view and builds its
 * animator for each holder. The host object is passed to the image loader for remote icons.
 */
package com.open.para.home;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.gelitenight.waveview.library.WaveView;
import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.AppUtils;
import com.open.para.base.BaseRecyclerAdapter;
import com.open.para.utils.ImageLoader;
import com.open.para.utils.WaveAnimator;
import com.open.para.views.ProgressView;
import com.stack.boom.ball.R;

import java.util.List;

public class MyAppsAdapter extends BaseRecyclerAdapter<AppBean> {
    /**
     * Passed to ImageLoader.load as the host for remote icon loads. It is typed as Object.
     */
    private Object host;

    public MyAppsAdapter(Object host,List<AppBean> list) {
        super(list);
        this.host = host;
    }

    @Override
    public BaseViewHolder<AppBean> createItemViewHolder(ViewGroup viewGroup) {
        // The row is inflated without attaching it to the parent.
        final View view = AppUtils.inflateLayout(R.layout.item_home_my_apps, viewGroup, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends BaseViewHolder<AppBean> {

        @BindView(R.id.iv_icon)
        ImageView mIcon;
        @BindView(R.id.tv_name)
        TextView mTvName;
        @BindView(R.id.progressView)
        ProgressView mProgressView;
        @BindView(R.id.view_progress)
        View mViewProgress;
        @BindView(R.id.wave_view)
        WaveView mWaveView;
        @BindView(R.id.red_point)
        View mRedPoint;
        private WaveAnimator waveHelper;

        public ViewHolder(View itemView) {
            super(itemView);
        }


        @Override
        protected void initViews(View view) {
            mWaveView.setBorder(AppUtils.dpToPx(1), AppUtils.getColorRes(R.color.bg_progress));
            mWaveView.setWaveColor(AppUtils.getColorRes(R.color.bg_wave), AppUtils.getColorRes(R.color.bg_wave));
            // bindData calls startWave or stopWave, which use waveHelper, so initViews must run
            // before the first bind.
            waveHelper = new WaveAnimator(mWaveView);
        }


        @Override
        protected void bindData(AppBean model) {
            //绑定数据
            mTvName.setText(model.getName());

            String url = model.getIcon_url();
            // Icon choice falls through in order: a non-empty URL is loaded remotely, otherwise
            // the bean's own drawable is used, otherwise the error image. A null URL also counts
            // as no URL.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.load(host, url, mIcon);
            } else {
                final Drawable icon = model.getLogo();
                if (icon != null) {
                    mIcon.setImageDrawable(icon);
                } else {
                    mIcon.setImageResource(R.drawable.ic_error);
                }
            }

            final int progress = model.getProgress();
            // Progress is a percentage. A value of 0, or 100 and above, hides the ring and its
            // backdrop. Values in between show the ring as a fraction; for example, 45 becomes
            // 0.45.
            if (progress >= 100 || progress == 0) {
                mProgressView.setVisibility(View.INVISIBLE);
                mViewProgress.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is changed only when the ring is not already shown, so repeated
                // progress binds skip redundant calls.
                if (mProgressView.getVisibility() != View.VISIBLE) {
                    mProgressView.setVisibility(View.VISIBLE);
                    mViewProgress.setVisibility(View.VISIBLE);
                }
                mProgressView.setProgress((float) progress / 100);
            }

            // A waiting row runs the wave. Any other row stops it and hides it with GONE, which
            // removes it from layout.
            if (model.isWaiting()) {
                startWave();
            } else {
                stopWave();
            }

            // INVISIBLE keeps the dot's space, so the row layout does not shift when the dot
            // toggles.
            mRedPoint.setVisibility(model.isOpened() ? View.VISIBLE : View.INVISIBLE);
        }

        private void startWave() {
            //启动波浪
            mWaveView.setVisibility(View.VISIBLE);
            waveHelper.startWave();
        }

        private void stopWave() {
            waveHelper.stopWave();
            mWaveView.setVisibility(View.GONE);
        }
    }


}
