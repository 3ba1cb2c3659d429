/*
 * Reads and writes the SDK's persistent settings, all kept in one private SharedPreferences file
 * named "_prefs" and fetched through AppUtils.getContext on every call. Writes use apply, which
 * updates the in-memory values at once and saves to disk in the background. A read right after a
 * write therefore sees the new value. Unset boolean keys read as false, and most string getters
 * return "" when unset.
 */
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
        editor.apply();
    }

    public static void setGaid(String gaid) {
        putStringPref("gaid", gaid);
    }
    public static void setPackageKey(String packageKey) {
        // Write-once: only the first non-empty package key is stored, and later calls are ignored
        // even with a different value.
        if (!hasKey("pk") && (!TextUtils.isEmpty(packageKey))) {
            putStringPref("pk", packageKey);
        }
    }
    private static SharedPreferences getPrefs() {
        Context context = AppUtils.getContext();
        return context.getSharedPreferences("_prefs", Context.MODE_PRIVATE);
    }
    public static boolean isKeySwitchOn() {
        return getBooleanPref("key_sw", false);
    }
    /**
     * Returns "" until a uid is stored, and ParamsBuilder then leaves "uid" out of its parameters.
     */
    public static String getUid() {
        return getStringPref("uid", "");
    }
    /**
     * Once this is set to true, nothing in this class clears it.
     */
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


    /**
     * Returns the value as saved; ParamsBuilder encodes it before sending it as "im".
     */
    public static String getPhoneId() {
        return getStringPref("phone_i", "");
    }

    public static void setAndroidId(String androidId) {
        putStringPref("android_id", androidId);
    }

    public static void savePhoneId(String phoneId) {
        putStringPref("phone_i", phoneId);
    }

    /**
     * Whether the first-time guide on the home screen has been dismissed.
     */
    public static boolean isCurrentFlag() {
        return getBooleanPref("current_flag", false);
    }

    /**
     * Nothing in this class sets the flag back to false.
     */
    public static void markCurrentFlag() {
        putBooleanPref("current_flag", true);
    }

    public static void setRecentData(String json) {
        putStringPref("recent_data", json);
    }

    public static String getRecentData() {
        return getStringPref("recent_data", "");
    }

    public static String getSlData() {
        return getStringPref("sl_data", "");
    }

    /**
     * Stored as an int under "retry_count"; no method in this class reads it back.
     */
    public static void setRetryCount(int count) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("retry_count", count);
        editor.apply();
    }

    public static String getUpdateMessage() {
        return getStringPref("update_msg", "");
    }

    public static String getUpdateUrl() {
        return getStringPref("update_url", "");
    }

    /**
     * The box's config server; a setting, so a run can point it at another host.
     */
    public static String getApiUrl() {
        return getStringPref("api_url", "https://api.example");
    }
}
