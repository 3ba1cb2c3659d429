/*
 * Shows one section's apps in a four-column grid. start passes the section as a parcelable extra,
 * which getTitleText reads back for the bar, and showApps builds the adapter and its tap handling.
 * The activity is registered on EventBus while it is alive. AppBean events replace the matching
 * row with the posted bean, and download-state events copy the waiting flag onto the matching row
 * and clear its progress.
 */
package com.open.para.more_apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.AppUtils;
import com.open.para.app.AppInstaller;
import com.open.para.app.PackageChecker;
import com.open.para.base.BaseRecyclerAdapter;
import com.open.para.base.ItemClickListener;
import com.open.para.home.MyAppsAdapter;
import com.open.para.home.beans.EventClass;
import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.BaseActivity;
import com.stack.boom.ball.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every app of one home section.
 */
public class MoreAppActivity extends BaseActivity<MoreAppContract> implements MoreAppView {
    @BindView(R.id.recycler_app)
    RecyclerView mRecyclerApp;

    private MyAppsAdapter adapter;

    public static void start(Context context, MakeModel.Apps data) {
        Intent intent = new Intent(context, MoreAppActivity.class);
        // The section has to be Parcelable for this extra. getTitleText reads it back under the
        // same key.
        intent.putExtra("key_data", data);
        // Starting an activity from a context that is not an activity needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initPresenter() {
        presenter = new MoreAppPresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_more_app;
    }

    @Override
    public String getTitleText() {
        // Read each time the title is requested. A missing extra gives an empty title.
        MakeModel.Apps data = getIntent().getParcelableExtra("key_data");
        return data == null ? "" : data.getTitle();
    }

    @Override
    public boolean isTopBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Events that arrive before showApps has made the adapter are dropped by the null check in
        // both handlers.
        EventBus.getDefault().register(this);
        mRecyclerApp.setLayoutManager(new GridLayoutManager(this, 4));
        presenter.loadApps();
    }

    @Override
    public void showApps(MakeModel.Apps apps) {
        adapter = new MyAppsAdapter(this, apps.getApps());
        adapter.setOnItemClickListener(new ItemClickListener<AppBean>() {
            @Override
            public void onItemClick(BaseRecyclerAdapter<AppBean> adapter, int position) {
                AppBean app = adapter.getItems().get(position);
                // as a tap in a home section: a waiting app starts its download and redraws its row
                if (app.isWaiting()) {
                    AppInstaller.startDownload(app);
                    app.setWaiting(false);
                    app.setLoading(false);
                    adapter.notifyItemChanged(position);
                    return;
                }
                AppUtils.onAppClicked(app, MoreAppActivity.this);
                // Only apps already installed in the box are posted again.
                if (PackageChecker.isHubApp(app.getPkg())) {
                    // posted with progress 100, so the home's recent section moves it to the front
                    app.setOpened(false);
                    app.setProgress(100);
                    EventBus.getDefault().post(app);
                }
            }

            @Override
            public boolean onItemLongClick(BaseRecyclerAdapter<AppBean> adapter, int position) {
                return false;
            }
        });
        mRecyclerApp.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void updateProgress(AppBean app) {
        if (adapter == null) return;
        List<AppBean> items = adapter.getItems();
        // indexOf uses AppBean.equals, so a bean with the same package matches even when it is a
        // different instance, such as one parsed from saved JSON.
        int index = items.indexOf(app);
        if (index < 0) return;
        // The row's bean is replaced by the posted one, so the list then holds the installer's
        // live instance.
        items.set(index, app);
        adapter.notifyItemChanged(index);
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void downLoadStatus(EventClass.DownLoadStatesEvent event) {
        // as a home section's rows: statuses 1 and 2, the app matched by equals, progress reset to 0
        if (adapter == null || (event.type != 1 && event.type != 2)) return;
        List<AppBean> items = adapter.getItems();
        int index = items.indexOf(event.appBean);
        if (index < 0) return;
        AppBean app = items.get(index);
        // The row's own bean is kept, and only the waiting flag is copied across from the event's
        // bean.
        app.setWaiting(event.appBean.isWaiting());
        app.setProgress(0);
        adapter.notifyItemChanged(index);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate. Left registered, EventBus would keep this
        // activity reachable and keep delivering events to it after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
