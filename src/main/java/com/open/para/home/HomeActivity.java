/*
 * Shows the home list as the view half of a presenter pair. onCreate asks for phone-state
 * permission and starts a refresh; the presenter fetches in the background and answers through
 * showModel or showNotice on the main thread. Activity and permission results are forwarded to the
 * presenter, and destruction is posted on EventBus as a HomeDestroy event.
 */
package com.open.para.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorrodex.sdk.storage.AppUtils;
import com.open.para.home.beans.EventClass;
import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.BaseActivity;
import com.stack.boom.ball.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The launcher screen: the sections of apps from the box's config server.
 */
public class HomeActivity extends BaseActivity<HomeView> implements MakeModelView {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_refresh)
    TextView mTvRefresh;
    @BindView(R.id.progressBar)
    ContentLoadingProgressBar mProgressBar;

    @Override
    protected void initPresenter() {
        presenter = new HomePresenter(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.app_name);
    }

    @Override
    public boolean isTopBarVisible() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // requestPermissions returns at once, so the permission dialog does not hold back the
        // fetch that follows.
        presenter.requestPermission();
        // Called directly with the refresh view, which is the same path as a tap on it.
        onRefresh(mTvRefresh);
    }

    @OnClick(R.id.tv_refresh)
    void onRefresh(View view) {
        // Hidden again when the presenter reports back through showModel or showNotice.
        mProgressBar.show();
        presenter.refreshApps();
    }

    @Override
    public void showModel(MakeModel makeModel) {
        mProgressBar.hide();
        // A new adapter is made on each refresh, so setAdapter resets the scroll position and all
        // row state.
        HomeItemAdapter adapter = new HomeItemAdapter(this, makeModel.getList());
        // The header appears only when the banner address is non-empty.
        if (!TextUtils.isEmpty(makeModel.getBanner_url())) {
            adapter.showHeader(makeModel.getBanner_url());
        }
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showNotice(String title, String msg) {
        mProgressBar.hide();
        AppUtils.showToast(title + ": " + msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter ignores the request code, so any result leads to a refetch.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy, while the activity is still intact.
        EventBus.getDefault().post(new EventClass.HomeDestroy());
        super.onDestroy();
    }
}
