package com.open.para.my.test;

/**
 * The presenter side of a screen: it follows the activity's lifecycle.
 */
public interface BaseView {
    void onCreate();

    void onDestroy();

    void onResume();

    void onPause();
}
