/*
 * Splash-screen presenter whose static uploadDeviceId reads the phone's device id and saves it
 * through PrefsStore. On Android M and later it reads the ids of slots 0 and 1 only when
 * READ_PHONE_STATE is granted; earlier versions read a single id.
 */
package com.open.para.splash;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.open.para.my.test.BasePresenter;
import com.lorrodex.sdk.storage.PrefsStore;

public class SplashPresenter extends BasePresenter<SplashView> implements SplashContract {
    public SplashPresenter(Activity a, SplashView v) {
        super(a, v);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void uploadDeviceId(Activity mActivity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            String deviceID = "", deviceID2 = "";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int selfPermission = mActivity.checkSelfPermission("android.permission.READ_PHONE_STATE");
                if (selfPermission == PackageManager.PERMISSION_GRANTED) {
                    deviceID = telephonyManager.getDeviceId(0);
                    deviceID2 = telephonyManager.getDeviceId(1);
                }
            } else {
                deviceID = telephonyManager.getDeviceId();
            }
            // Two ids are joined with an underscore, e.g. A and B become A_B; an empty second id
            // saves the first alone, and an exception thrown before saving leaves nothing saved.
            if (TextUtils.isEmpty(deviceID2)) {
                PrefsStore.savePhoneId(deviceID);
            } else {
                PrefsStore.savePhoneId(deviceID + "_" + deviceID2);
            }
        } catch (Exception ignore) {
        }
    }
}
