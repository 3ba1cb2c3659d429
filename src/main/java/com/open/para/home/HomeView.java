/*
 * Declares what the home screen view must offer: refreshing the app list, launching intents,
 * starting a permission request, and receiving activity results and permission results forwarded
 * from the host.
 */
package com.open.para.home;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.open.para.my.test.BaseView;
import com.open.para.my.test.MvpView;

public interface HomeView extends BaseView, MvpView {
    void refreshApps();

    void launchIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void requestPermission();
}
