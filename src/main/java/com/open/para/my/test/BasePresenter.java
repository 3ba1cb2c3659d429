/*
 * Keeps the activity and view a presenter works for and gives empty lifecycle hooks; onDestroy
 * drops both, so posted work such as MoreAppPresenter's checks view for null.
 */
package com.open.para.my.test;

import android.app.Activity;

public class BasePresenter<V extends BaseView2> implements BaseView {

    protected Activity activity;

    protected V view;

    public BasePresenter(Activity a, V v) {
        this.activity = a;
        this.view = v;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        activity = null;
        view = null;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
