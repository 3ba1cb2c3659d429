package com.open.para.more_apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.AppUtils;
import com.open.para.base.BaseRecyclerAdapter;
import com.open.para.base.ItemClickListener;
import com.open.para.home.MyAppsAdapter;
import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.BaseActivity;
import com.stack.boom.ball.R;

/**
 * Every app of one home section.
 */
public class MoreAppActivity extends BaseActivity<MoreAppContract> implements MoreAppView {
    RecyclerView mRecyclerApp;

    public static void start(Context context, MakeModel.Apps data) {
        Intent intent = new Intent(context, MoreAppActivity.class);
        intent.putExtra("key_data", data);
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
        mRecyclerApp.setLayoutManager(new GridLayoutManager(this, 4));
        presenter.loadApps();
    }

    @Override
    public void showApps(MakeModel.Apps apps) {
        MyAppsAdapter adapter = new MyAppsAdapter(this, apps.getApps());
        adapter.setOnItemClickListener(new ItemClickListener<AppBean>() {
            @Override
            public void onItemClick(BaseRecyclerAdapter<AppBean> adapter, int position) {
                AppUtils.onAppClicked(adapter.getItems().get(position), MoreAppActivity.this);
            }

            @Override
            public boolean onItemLongClick(BaseRecyclerAdapter<AppBean> adapter, int position) {
                return false;
            }
        });
        mRecyclerApp.setAdapter(adapter);
    }
}
