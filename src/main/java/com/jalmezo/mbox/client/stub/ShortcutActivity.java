/*
 * Relays a shortcut launch. It closes itself at once and reads the user id and a URI-encoded inner
 * intent from its extras. It then starts a new-task activity with the OLD_SHORTCUT action and
 * category, carrying the user, the dark type taken from the inner intent's extras, and the target
 * app's package and display name.
 */
package com.jalmezo.mbox.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalmezo.mbox.theme.util.ThemeUtils;

import com.lorrodex.sdk.storage.AppUtils;

import java.net.URISyntaxException;

public class ShortcutActivity extends Activity {

    private static final String KEY_INTENT = "KEY_INTENT";
    private static final String KEY_APP_NAME = "KEY_APP_NAME";
    private static final String KEY_USER = "KEY_USER";
    private static final String KEY_DARK_TYPE = "DARK_TYPE";
    private static final String PKG_NAME_ARGUMENT = "MODEL_ARGUMENT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calling finish first means this activity shows nothing; the rest of onCreate still runs.
        finish();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        int user = intent.getIntExtra("_ES_|_user_id_",0);
        String uriSplash = intent.getStringExtra("_ES_|_splash_");
        String uriString = intent.getStringExtra("_ES_|_uri_");
        intent.getStringExtra("_ES_|_dark");
        if (uriSplash != null) {
            try {
                Intent.parseUri(uriSplash, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        Intent inner = null;
        if (uriString != null) {
            try {
                inner = Intent.parseUri(uriString, 0);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // A missing or unparsable URI ends the launch with nothing started.
        if (inner == null) {
            return;
        }
        Intent mIntent = new Intent();
        mIntent.setAction("ACTION_2_OUT_HEAD_OLD_SHORTCUT");
        mIntent.addCategory("OLD_SHORTCUT_CATEGORY");
        mIntent.putExtra(KEY_USER, user);
        int darkType = ThemeUtils.getDarkType(inner.getExtras());
        mIntent.putExtra(KEY_DARK_TYPE, darkType);
        // WhatsApp targets get the fixed package com.whatsapp and a name chosen by darkType: 1
        // gives WhatsApp Dark Mode, 2 gives WhatsApp Gold Mode, and any other value gives plain
        // WhatsApp. Other targets send their own package and an empty name.
        if (ThemeUtils.isWhatsApp(inner.getComponent().getPackageName())) {
            String appName = null;
            if (darkType == 1) appName = "WhatsApp Dark Mode";
            else if (darkType == 2) appName = "WhatsApp Gold Mode";
            else appName = "WhatsApp";
            mIntent.putExtra(KEY_APP_NAME, appName);
            mIntent.putExtra(PKG_NAME_ARGUMENT, "com.whatsapp");
        } else {
            mIntent.putExtra(PKG_NAME_ARGUMENT, inner.getComponent().getPackageName());
            mIntent.putExtra(KEY_APP_NAME, "");
        }
        mIntent.putExtra("shortcut_activity_launch", "color_module");
        // The new-task flag lets the launch go through the context from AppUtils.getContext(),
        // which need not be an activity.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtils.getContext().startActivity(mIntent);
    }
}
