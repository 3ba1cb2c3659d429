/*
 * Gathers device, app and network values: package and version, model, maker, API level, screen
 * size, operator code, locale, network kind and the Android id. Each getter reads its value fresh
 * from the platform on every call. Several fall back to 0 or an empty string when the value is
 * unavailable, and getAndroidId also stores what it reads in PrefsStore.
 */
package com.lorrodex.sdk.net;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorrodex.sdk.storage.AppUtils;
import com.lorrodex.sdk.storage.PrefsStore;

import java.util.Locale;

/**
 * The device, app and network values sent with every request.
 */
public class ChannelProvider {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getScreenHeight(Context context) {
        // These come from the current display metrics in pixels, so height and width swap when the
        // orientation changes.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Gives null when the package manager cannot find this app's own package. The two version
     * getters turn that into 0 and an empty string.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // For example, a failed lookup yields 0 rather than an exception.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * China's mobile networks have operator codes starting with 460.
     */
    public static boolean isCt() {
        // getOperatorCode returns an empty string when there is no telephony service or operator,
        // so this is then false rather than failing.
        return getOperatorCode(AppUtils.getContext()).startsWith("460");
    }

    public static String getOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The operator code is the MCC followed by the MNC. It can be empty when the device is not
        // registered on a network.
        String operator = manager == null ? null : manager.getNetworkOperator();
        return operator == null ? "" : operator;
    }

    public static String getAndroidId(Context context) {
        // The id can be null. Only a non-null id is stored, so an id stored earlier is kept when
        // this read fails.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            PrefsStore.setAndroidId(androidId);
        }
        return androidId;
    }

    public static String getLocale() {
        // Uses the Locale.toString form, such as en_US.
        return Locale.getDefault().toString();
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager, no active network or a network that is not yet connected all give an empty
        // string.
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any other connected type, such as ethernet or VPN, also gives an empty string.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "";
    }
}
