/*
 * Base screen that wraps a subclass layout in a shared title bar and forwards the activity
 * lifecycle to a presenter of type P. Subclasses provide the presenter, layout id, title text and
 * bar visibility; initialize creates the presenter, and onCreate, onResume, onPause and onDestroy
 * then call the matching presenter method.
 */
package com.open.para.my.test;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.stack.boom.ball.R;

public abstract class BaseActivity<P extends BaseView> extends PanelActivity implements BaseView2 {

    private LinearLayout containerLayout;

    protected TextView titleView;

    protected P presenter;

    private LinearLayout leftButtonLayout;

    /**
     * Fails fast when initPresenter left presenter null, since the lifecycle methods below call it
     * without checks.
     */
    private void checkPresenter() {
        if (this.presenter == null)
            throw new IllegalStateException("please init mPresenter in initPresenter() method ");
    }

    protected abstract void initPresenter();

    protected abstract int getLayoutId();

    @Override
    protected void initialize(Bundle savedInstanceState) {
        initPresenter();
        checkPresenter();
        // Presenter creation and its check come before the rest of PanelActivity's setup.
        super.initialize(savedInstanceState);
    }

    @Override
    protected void setupContentView() {
        super.setContentView(R.layout.act_titlebar_layout);
        containerLayout = super.findViewById(R.id.base_container);
        containerLayout.removeAllViews();
        View target = LayoutInflater.from(this).inflate(getLayoutId(), null);
        target.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        containerLayout.addView(target);
        // Binding runs after the inner layout is attached, so its ButterKnife fields can be found.
        ButterKnife.bind(this);
        titleView = super.findViewById(R.id.base_title);
        leftButtonLayout = super.findViewById(R.id.base_btn_left_ll);
        leftButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button calls goBack, which subclasses can override; unlike the back
                // key, it does not consult canExit.
                goBack();
            }
        });
        findViewById(R.id.base_topbar).setVisibility(isTopBarVisible() ? View.VISIBLE : View.GONE);
        titleView.setText(getTitleText() == null ? "" : getTitleText());
    }

    public abstract String getTitleText();

    public void goBack() {
        finish();
    }

    /**
     * Returning false makes the back key do nothing at all, since onKeyDown consumes it either
     * way.
     */
    public boolean canExit() {
        return true;
    }

    @Override
    protected void onEnter() {

    }

    @Override
    protected void onExit() {

    }

    public abstract boolean isTopBarVisible();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        presenter.onCreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
        // After this the activity holds no presenter; BasePresenter.onDestroy has already dropped
        // its activity and view.
        presenter = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canExit())
                finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }
}
