/*
 * Reads the theme choice from a bundle's extras and tells whether a package name is exactly
 * WhatsApp's.
 */
package com.jalmezo.mbox.theme.util;

import android.os.Bundle;
import android.text.TextUtils;

public class ThemeUtils {
    /**
     * 0 is the app's own theme, 1 dark and 2 gold.
     */
    private static final String KEY_DARK_TYPE = "_ES_|_dark";

    /**
     * Null extras and a missing key both give 0.
     */
    public static int getDarkType(Bundle extras) {
        if (extras == null) {
            return 0;
        }
        return extras.getInt(KEY_DARK_TYPE, 0);
    }

    public static boolean isWhatsApp(String pkg) {
        return TextUtils.equals("com.whatsapp", pkg);
    }
}
