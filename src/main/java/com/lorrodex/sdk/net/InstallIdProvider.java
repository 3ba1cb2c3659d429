package com.lorrodex.sdk.net;

import android.content.Context;

import com.lorrodex.sdk.storage.PrefsStore;

public class InstallIdProvider {
    /**
     * The advertising id stored earlier, or "" when none is stored.
     */
    public static String getGaid(Context context) {
        return PrefsStore.getGaid();
    }
}
