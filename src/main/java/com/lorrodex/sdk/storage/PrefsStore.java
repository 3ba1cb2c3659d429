package com.lorrodex.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PrefsStore {
    private static boolean getBooleanPref(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    private static void putBooleanPref(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        // apply() writes asynchronously. Reads in this process see the new value at once.
        editor.apply();
    }

    public static void setGaid(String gaid) {
        putStringPref("gaid", gaid);
    }
    /**
     * The package key is write-once: while "pk" exists, later values are ignored, and an empty
     * value is never stored.
     */
    public static void setPackageKey(String packageKey) {
        if (!hasKey("pk") && (!TextUtils.isEmpty(packageKey))) {
            putStringPref("pk", packageKey);
        }
    }
    private static SharedPreferences getPrefs() {
        Context context = AppUtils.getContext();
        // Mode 0 is MODE_PRIVATE, so only this app can read the file.
        return context.getSharedPreferences("_prefs", 0);
    }
    public static boolean isKeySwitchOn() {
        return getBooleanPref("key_sw", false);
    }
    /**
     * A missing uid comes back as "", never null, so callers test it with isEmpty.
     */
    public static String getUid() {
        return getStringPref("uid", "");
    }
    public static void markInstallTracked() {
        putBooleanPref("install_gm", true);
    }
    public static boolean isInstallTracked() {
        return getBooleanPref("install_gm", false);

    }
    public static boolean hasKey(String key) {
        return getPrefs().contains(key);
    }
    public static String getPackageKey() {
        return getStringPref("pk", "");
    }

    private static String getStringPref(String key, String def) {
        return getPrefs().getString(key, def);
    }

    private static void putStringPref(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }


    public static String getGaid() {
        return getStringPref("gaid", "");
    }


    public static String getPhoneId() {
        return getStringPref("phone_i", "");
    }

    public static void setAndroidId(String s) {
        putStringPref("android_id", s);
    }
}
