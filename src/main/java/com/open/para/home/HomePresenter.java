/*
 * Drives the home screen through MakeModelView. refreshApps requests a signed /home URL through an
 * OkHttp client with a gzip interceptor and parses the JSON body into a MakeModel on OkHttp's
 * worker thread. It then puts the saved recent apps in front and posts either the model or an
 * error notice to the main thread. Callbacks from the activity also land here: a granted
 * phone-state request uploads the device id, and any activity result triggers a refetch.
 */
package com.open.para.home;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.net.GzipInterceptor;
import com.lorrodex.sdk.net.UrlSigner;
import com.lorrodex.sdk.storage.DelayedRunner;
import com.lorrodex.sdk.storage.PrefsStore;
import com.open.para.home.beans.MakeModel;
import com.open.para.my.test.BasePresenter;
import com.open.para.splash.SplashPresenter;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomePresenter extends BasePresenter<MakeModelView> implements HomeView {
    private static final int REQUEST_PHONE_STATE = 1;
    /**
     * One client per presenter, and each refresh is an asynchronous call on it.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GzipInterceptor()).build();

    public HomePresenter(Activity a, MakeModelView v) {
        super(a, v);
    }

    /**
     * Fetches the home model from the config server; the saved recent list becomes its first
     * section.
     */
    @Override
    public void refreshApps() {
        String url = UrlSigner.signUrl(activity, PrefsStore.getApiUrl(), "/home");
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                notice("Network error", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status is checked. OkHttp's string() also closes the
                // body.
                String body = response.body() == null ? "" : response.body().string();
                // Any code outside 200 to 299 becomes a notice carrying that code, for example
                // HTTP 503.
                if (!response.isSuccessful()) {
                    notice("Server error", "HTTP " + response.code());
                    return;
                }
                final MakeModel model;
                try {
                    // fastjson throws runtime exceptions on malformed input, and they are caught
                    // here. A result of null is handled below.
                    model = JSON.parseObject(body, MakeModel.class);
                } catch (RuntimeException e) {
                    notice("Bad data", String.valueOf(e.getMessage()));
                    return;
                }
                // A model without its section list has nowhere to put the recent section, so it is
                // reported as bad data.
                if (model == null || model.getList() == null) {
                    notice("Bad data", "no sections");
                    return;
                }
                String recent = PrefsStore.getRecentData();
                if (!TextUtils.isEmpty(recent)) {
                    // Recent apps are saved as a JSON array of AppBean. Their logos come back null
                    // because logos are not part of the JSON.
                    List<AppBean> apps = JSON.parseArray(recent, AppBean.class);
                    // Inserted at index 0, so Recent is the first section shown whenever it is
                    // saved.
                    model.getList().add(0, new MakeModel.Apps("Recent", apps));
                }
                // The view is read on the main thread when the post runs, so a view that is null
                // by then drops the result.
                DelayedRunner.post(() -> {
                    if (view != null) {
                        view.showModel(model);
                    }
                });
            }
        });
    }

    private void notice(final String title, final String msg) {
        // Errors take the same main-thread path as results, with the same null check on the view.
        DelayedRunner.post(() -> {
            if (view != null) {
                view.showNotice(title, msg);
            }
        });
    }

    @Override
    public void launchIntent(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored, so returning from any launched activity refetches
        // the home data.
        refreshApps();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the phone-state request counts, and only when its first result is granted. A denial
        // does nothing.
        if (requestCode == REQUEST_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            SplashPresenter.uploadDeviceId(activity);
        }
    }

    @Override
    public void requestPermission() {
        // Activity.requestPermissions needs API 23. The answer arrives in
        // HomeActivity.onRequestPermissionsResult, which forwards it here.
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
    }
}
