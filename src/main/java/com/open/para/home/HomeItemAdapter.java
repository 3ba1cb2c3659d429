/*
 * Home screen adapter. Each item is a titled section whose row holds a nested horizontal list of
 * AppBean entries managed by MyAppsAdapter, and an optional header row shows a web view and a
 * share button. The section at the first content position (0, or 1 with a header) is handled
 * differently: it chooses a grid or flow layout by app count, moves finished or opened apps to its
 * front, saves its apps through PrefsStore and may show a guide overlay. Each section holder
 * registers with EventBus when it is created. It reacts to download-state, progress and
 * recent-data events until a HomeDestroy event unregisters it.
 */
package com.open.para.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.AppUtils;
import com.lorrodex.sdk.storage.DelayedRunner;
import com.lorrodex.sdk.storage.PrefsStore;
import com.open.para.app.AppInstaller;
import com.open.para.app.PackageChecker;
import com.open.para.base.BaseRecyclerAdapter;
import com.open.para.base.ItemClickListener;
import com.open.para.home.beans.EventClass;
import com.open.para.home.beans.MakeModel;
import com.open.para.loading.LoadingWebview;
import com.open.para.more_apps.MoreAppActivity;
import com.open.para.utils.WebViewUtils;
import com.open.para.utils.share.ShareHelper;
import com.qw.curtain.lib.Curtain;
import com.qw.curtain.lib.Guide;
import com.qw.curtain.lib.shape.RoundShape;
import com.stack.boom.ball.R;
import com.xiaofeng.flowlayoutmanager.Alignment;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeItemAdapter extends BaseRecyclerAdapter<MakeModel.Apps> {
    /**
     * Kept as Object and cast where it is used: to Context for layouts and navigation, to Activity
     * for sharing, and to FragmentActivity for the guide. All of these casts succeed only for a
     * FragmentActivity.
     */
    Object context;

    public HomeItemAdapter(Object context, List<MakeModel.Apps> items) {
        super(items);
        this.context = context;
    }

    @Override
    public BaseViewHolder<MakeModel.Apps> createItemViewHolder(ViewGroup parent) {
        View view = AppUtils.inflateLayout(R.layout.item_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public BaseViewHolder<MakeModel.Apps> createHeadViewHolder(ViewGroup parent) {
        View view = AppUtils.inflateLayout(R.layout.head_home_layout, parent, false);
        return new HeadViewHolder(view);
    }

    public class ViewHolder extends BaseViewHolder<MakeModel.Apps> {

        @BindView(R.id.recycler)
        RecyclerView mRecyclerView;
        @BindView(R.id.tv_title)
        TextView mTvTitle;
        @BindView(R.id.tv_more)
        TextView mTvMore;

        private MyAppsAdapter appsAdapter;

        final HomeItemAdapter adapter = HomeItemAdapter.this;

        public ViewHolder(View itemView) {
            super(itemView);

            // Every section holder that is created subscribes here. It is unsubscribed only by
            // onDestroy, so recycled holders keep receiving events until HomeDestroy is posted.
            EventBus.getDefault().register(this);
            mRecyclerView.setHasFixedSize(true);
            appsAdapter = new MyAppsAdapter(context, new ArrayList<>());

            // A zero change duration makes the frequent notifyItemChanged calls for progress
            // redraw in place instead of crossfading.
            SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
            if (animator != null) {
                animator.setChangeDuration(0);
            }

            mRecyclerView.setAdapter(appsAdapter);

            // The nested list snaps so that each fling settles on a single child.
            new PagerSnapHelper().attachToRecyclerView(mRecyclerView);

            appsAdapter.setOnItemClickListener(new ItemClickListener<AppBean>() {
                @Override
                public void onItemClick(BaseRecyclerAdapter<AppBean> adapter, int position) {
                    List<AppBean> items = adapter.getItems();
                    AppBean mApp = items.get(position);
                    // The first tap on a waiting app starts its download, clears the waiting and
                    // loading flags and redraws only that entry. The app is not opened on this
                    // tap.
                    if (mApp.isWaiting()) {
                        //开始下载
                        AppInstaller.startDownload(mApp);
                        mApp.setWaiting(false);
                        mApp.setLoading(false);
                        appsAdapter.notifyItemChanged(position);
                        return;
                    }
                    AppUtils.onAppClicked(mApp, context);
                    // After a hub app is opened, it is marked as not opened and passed to
                    // refreshItem, which reorders it or broadcasts it.
                    if (PackageChecker.isHubApp(mApp.getPkg())) {
                        mApp.setOpened(false);
                        refreshItem(items, position);
                    }
                }

                @Override
                public boolean onItemLongClick(BaseRecyclerAdapter<AppBean> adapter, int position) {
                    return false;
                }
            });
        }

        /**
         * In the first section, the app moves to the front. For example, position 3 is removed and
         * inserted at 0, shifting entries 0 to 3, so a range of 4 items starting at 0 is redrawn.
         * In other sections, the app's progress is set to 100 and the bean is posted. updateRecent
         * in the first section's holder then brings it to the front there.
         */
        public void refreshItem(List<AppBean> items, int position) {

            boolean header = isHeaderShown();
            int index = 0;
            if (header) {
                index = 1;
            }

            // getAdapterPosition can be -1 when the holder is not bound, and that case takes the
            // non-first branch.
            int currentPos = getAdapterPosition();
            if (currentPos == index) {
                if (position > 0) {
                    items.add(0, items.remove(position));
                    appsAdapter.notifyItemRangeChanged(0, position + 1);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    appsAdapter.notifyItemChanged(0);
                }
            } else {
                AppBean appBean = items.get(position);
                appBean.setProgress(100);
                EventBus.getDefault().post(appBean);
            }
        }

        @Override
        protected void initViews(View itemView) {

        }

        /**
         * The layout manager is replaced on every bind because holders are recycled between the
         * first section and the others. The others always use a single horizontal row.
         */
        @Override
        protected void bindData(MakeModel.Apps data) {

            boolean header = isHeaderShown();
            int index = 0;
            if (header) {
                index = 1;
            }

            int currentPos = getAdapterPosition();

            RecyclerView.LayoutManager layoutManager = null;
            if (currentPos == index) {
                layoutManager = createLayoutManager(data.getApps().size());
            } else {
                layoutManager = new LinearLayoutManager((Context) context, RecyclerView.HORIZONTAL, false);
            }
            mRecyclerView.setLayoutManager(layoutManager);
            mTvTitle.setText(data.getTitle());

            // Before it opens the full list, the nested adapter's current order, including any
            // reordering, is written back into the section.
            mTvMore.setOnClickListener(view -> {
                data.setApps(appsAdapter.getItems());
                MoreAppActivity.start((Context) context, data);
            });

            appsAdapter.setItems(data.getApps());

            // This passes the first-content index rather than this holder's position. The delayed
            // check then shows the guide only while this holder sits at that index.
            showGuide(index, data.getApps());
        }

        /**
         * Skipped when the stored flag is set. The 300 ms delay lets the nested list lay out its
         * first child, and each check bails out quietly if the holder has moved or no icon is
         * found yet. The first app's icon is highlighted, and the overlay callback receives this
         * holder and the apps.
         */
        private void showGuide(int currentPos, List<AppBean> apps) {
            if (PrefsStore.isCurrentFlag()) return;

            DelayedRunner.postDelayed(() -> {
                if (getAdapterPosition() != currentPos) return;
                View viewByPosition = mRecyclerView.getChildAt(0);
                if (viewByPosition == null) return;
                View ivIcon = viewByPosition.findViewById(R.id.iv_icon);
                if (ivIcon == null) return;

                Curtain manager = new Curtain((FragmentActivity) context);
                manager.highlight(ivIcon);
                manager.highlight(ivIcon, new RoundShape(AppUtils.dpToPx(12)));
                manager.setBackgroundColor(AppUtils.getColorRes(R.color.bg_curtain));
                manager.setCancelable(false);
                manager.setGuideLayout(R.layout.layout_curtain_home1);
                manager.setCallback(new HomeItemCurtainListener(this, apps));
                manager.show();
            }, 300);
        }

        /**
         * Only event types 1 and 2 are handled. The app is found with indexOf, so matching relies
         * on AppBean's equals. Its waiting flag is copied and its progress reset to 0 before the
         * entry is redrawn.
         */
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void downLoadStatus(EventClass.DownLoadStatesEvent event) {
            int status = event.type;
            if (status == 1 || status == 2) {
                List<AppBean> adapterAll = appsAdapter.getItems();
                int index = adapterAll.indexOf(event.appBean);
                if (index < 0) return;
                AppBean dbApp = adapterAll.get(index);
                dbApp.setWaiting(event.appBean.isWaiting());
                dbApp.setProgress(0);
                appsAdapter.notifyItemChanged(index);
            }
        }

        @Subscribe
        public void onDestroy(EventClass.HomeDestroy event) {
            EventBus.getDefault().unregister(this);
        }

        /**
         * Only the first section's holder persists its list, as JSON. An empty list is not
         * written, so the previously stored data stays. updateRecent posts the event that triggers
         * this.
         */
        @Subscribe
        public void onSaveRecentData(EventClass.RecentData event) {
            boolean header = isHeaderShown();
            int currentPos = getAdapterPosition();
            int index = 0;
            if (header) {
                index = 1;
            }
            if (currentPos == index) {
                if (appsAdapter != null) {
                    List<AppBean> adapterAll = appsAdapter.getItems();
                    if (adapterAll != null && adapterAll.size() > 0) {
                        PrefsStore.setRecentData(JSON.toJSONString(adapterAll));
                    }
                }
            }
        }

        /**
         * Each posted AppBean reaches both this method and updateRecent in every registered
         * holder. This method stores the posted instance in place of the matching entry and
         * redraws that entry.
         */
        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void updateProgress(AppBean app) {

            List<AppBean> adapterAll = appsAdapter.getItems();

            int index = adapterAll.indexOf(app);
            if (index < 0) return;
            adapterAll.set(index, app);
            appsAdapter.notifyItemChanged(index);
        }

        @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
        public void updateRecent(AppBean app) {

            // Only finished apps count, meaning not loading and with progress of at least 100.
            if (app.isLoading() || app.getProgress() < 100) {
                return;
            }

            boolean header = isHeaderShown();
            int index = 0;
            if (header) {
                index = 1;
            }
            List<AppBean> adapterAll = appsAdapter.getItems();
            int appIndex = adapterAll.indexOf(app);
            int pos = getAdapterPosition();
            // A known app moves to the front; for example, appIndex 4 redraws entries 0 to 4, a
            // range of 5. An unknown app is inserted at the front. The layout manager is rebuilt
            // because the count may cross the 8-app grid threshold. Posting RecentData then saves
            // the new order.
            if (pos == index) {

                RecyclerView.LayoutManager layoutManager = null;
                if (appIndex > -1) {
                    adapterAll.add(0, adapterAll.remove(appIndex));
                    int size = adapterAll.size();
                    layoutManager = createLayoutManager(size);
                    mRecyclerView.setLayoutManager(layoutManager);
                    appsAdapter.notifyItemRangeChanged(0, appIndex + 1);
                    mRecyclerView.scrollToPosition(0);
                } else {
                    adapterAll.add(0, app);
                    int size = adapterAll.size();
                    layoutManager = createLayoutManager(size);
                    mRecyclerView.setLayoutManager(layoutManager);
                    appsAdapter.notifyItemInserted(0);
                    mRecyclerView.scrollToPosition(0);
                }
                EventBus.getDefault().post(new EventClass.RecentData());
            } else {
                //只改变信息
                if (appIndex > -1) {
                    appsAdapter.notifyItemChanged(appIndex);
                }
            }
        }

        /**
         * More than 8 apps use a two-row horizontal grid; 8 or fewer use an auto-measured,
         * left-aligned flow layout. For example, 9 apps give the grid and 8 give the flow.
         */
        private RecyclerView.LayoutManager createLayoutManager(int size) {
            RecyclerView.LayoutManager layoutManager = null;
            if (size > 8) {
                layoutManager = new GridLayoutManager((Context) context, 2, RecyclerView.HORIZONTAL, false);
            } else {
                FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
                layoutManager = flowLayoutManager;
                flowLayoutManager.setAutoMeasureEnabled(true);
                flowLayoutManager.setAlignment(Alignment.LEFT);
            }
            return layoutManager;
        }
    }

    /**
     * The header row. initViews runs from the BaseViewHolder constructor after view binding, so
     * mWebView and mIvShare are already assigned when it sizes and sets them up.
     */
    public class HeadViewHolder extends BaseViewHolder<MakeModel.Apps> {

        @BindView(R.id.head_parent)
        ViewGroup mHeadParent;
        @BindView(R.id.webview)
        LoadingWebview mWebView;
        @BindView(R.id.iv_share)
        ImageView mIvShare;

        public HeadViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        protected void initViews(View itemView) {
            updateWebViewHeight();
            WebViewUtils.setupWebView(mWebView);
            mWebView.setBackgroundColor(Color.TRANSPARENT);

            // Shares the stored text through the system share sheet and also copies the same text
            // to the clipboard.
            mIvShare.setOnClickListener(view -> {
                String data = PrefsStore.getSlData();
                ShareHelper.ShareBuilder build = new ShareHelper.ShareBuilder((Activity) context);
                build.setContentType("text/plain");
                build.setTextContent(data);
                build.setTitle(AppUtils.getStringRes(R.string.share_title));
                build.build().shareBySystem();

                AppUtils.copyToClipboard(data);
            });

        }

        // The web view is half as tall when the first section has more than 5 apps
        public void updateWebViewHeight() {
            // Height is screen width × 728 / 1500, or × 364 / 1500 for more than 5 apps. With
            // integer division, a width of 1080 gives 524 or 262. This runs only from initViews,
            // so it uses the sections present when the header holder is created.
            int height = 728;
            height = AppUtils.getScreenWidth() * height / 1500;

            // This is the outer adapter's section list, so the app count comes from its first
            // section.
            List<MakeModel.Apps> items = getItems();

            if (items != null && items.size() > 0) {
                List<AppBean> apps = items.get(0).getApps();
                if (apps != null && apps.size() > 5) {
                    height = 364;
                    height = AppUtils.getScreenWidth() * height / 1500;
                } else {
                    height = 728;
                    height = AppUtils.getScreenWidth() * height / 1500;
                }
            }

            ViewGroup.LayoutParams lp = mWebView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
        }

        @Override
        protected void bindData(MakeModel.Apps data) {

        }

        /**
         * data must be the String given to showHeader, or the cast fails. With more than 5 apps in
         * the first section, "banner" in the URL becomes "small_banner" to match the shorter web
         * view. Any exception from the replacement is swallowed, which leaves the URL unchanged.
         */
        @Override
        protected void bindHeader(Object data) {
            String url = (String) data;

            List<MakeModel.Apps> items = getItems();

            if (items != null && items.size() > 0) {
                List<AppBean> apps = items.get(0).getApps();
                if (apps != null && apps.size() > 5) {
                    try {
                        url = url.replace("banner", "small_banner");
                    } catch (Exception e) {

                    }
                }

            }

            WebViewUtils.loadContent(mWebView, url);
        }
    }

    /**
     * Moves the guide's arrow diagonally: X and Y both go from 0 to -25 dp together, 800 ms each
     * way, reversing, with 3000 repeats (about 40 minutes). It returns the set so the caller can
     * pass it to stopAnimation. It returns null when context is null, and stopAnimation accepts
     * null.
     */
    AnimatorSet startIconAnimation(Guide curtainView) {

        if (context != null) {
            ImageView iv = (ImageView) curtainView.findViewById(R.id.iv_arrow);
            AnimatorSet set = new AnimatorSet();
            int startX = 0;
            int endX = -AppUtils.dpToPx((Context) context, 25.0F);
            ObjectAnimator xAnim = ObjectAnimator.ofFloat(iv, "translationX", startX, endX);
            xAnim.setDuration(800);
            xAnim.setRepeatCount(3000);
            xAnim.setRepeatMode(ObjectAnimator.REVERSE);
            ObjectAnimator yAnim = ObjectAnimator.ofFloat(iv, "translationY", 0, endX);
            yAnim.setDuration(800);
            yAnim.setRepeatCount(3000);
            yAnim.setRepeatMode(ObjectAnimator.REVERSE);
            set.playTogether(xAnim, yAnim);
            set.start();
            return set;
        }
        return null;
    }

    void stopAnimation(AnimatorSet set) {
        if (set != null) {
            set.cancel();
        }
    }


}
