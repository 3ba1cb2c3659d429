/*
 * Static helpers for UI and package work that reach resources and services through the application
 * instance from BoxApplication.getInstance, so they only work once that instance exists. They
 * cover resource lookup, dp-to-pixel conversion, clipboard copy, and toasts forced onto the main
 * thread. They also cover layout inflation, immersive full-screen mode, opening or installing apps
 * in the box, and listing launchable apps on the device.
 */
package com.lorrodex.sdk.storage;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.jalmezo.mbox.client.ipc.LocalActivityManager;
import com.lorrodex.sdk.BoxApplication;
import com.lorrodex.sdk.beans.AppBean;
import com.open.para.app.AppInstaller;
import com.open.para.app.PackageChecker;

import java.util.ArrayList;

public class AppUtils {
    /**
     * The single toast on screen; each new message cancels the previous one, so messages replace
     * each other rather than queue.
     */
    private static Toast toast;
    public static Resources getResources() {
        return getContext().getResources();
    }

    public static String getStringRes(@StringRes int resId) {
        return getResources().getString(resId);
    }

    public static void showToastRes(@StringRes int resId) {
        AppUtils.showToast(getStringRes(resId));
    }
    public static Context getContext() {
        return BoxApplication.getInstance();
    }
    public static int getColorRes(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.75, 10 dp gives
     * 27.5 + 0.5 = 28.
     */
    public static int dpToPx(final int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void copyToClipboard(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getContext().getPackageName(), text);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Must run on the main thread, which showToast ensures. After cancelling the old toast a new
     * Toast object is created each time.
     */
    private static void showToastNow(final CharSequence text) {
        if (toast == null) {
            toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(getContext(), text, Toast.LENGTH_LONG);
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * Empty or null text shows nothing. Calls from other threads are posted to the main thread
     * through DelayedRunner.
     */
    public static void showToast(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (DelayedRunner.isMainThread()) {
            showToastNow(text);
        } else {
            DelayedRunner.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    showToastNow(text);
                }
            });
        }
    }


    public static View inflateLayout(@LayoutRes int layoutResID, ViewGroup root, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        return inflater.inflate(layoutResID, root, attachToRoot);
    }

    /**
     * Versions above Honeycomb and below KitKat get one fixed flag value. KitKat and later get
     * sticky immersive full screen with the status and navigation bars hidden. Older versions are
     * left unchanged. Any exception is printed and ignored.
     */
    public static void setImmersiveMode(Activity activity) {
        try {
            View decorView;
            int uiOptions;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                decorView = activity.getWindow().getDecorView();
                uiOptions = 8;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                decorView = activity.getWindow().getDecorView();
                uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            } else {
                return;
            }
            decorView.setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same rounding as dpToPx(int), but uses the given context and accepts fractional dp values.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * An app already in the box is launched there; any other is installed into the box.
     */
    public static void onAppClicked(AppBean app, Object context) {
        // The launch intent is limited to the app's package with the MAIN action and LAUNCHER
        // category and is handed to LocalActivityManager; the context parameter plays no part.
        if (PackageChecker.isHubApp(app.getPkg())) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(app.getPkg());
            LocalActivityManager.get().startActivity(intent, 0);
        } else {
            AppInstaller.startDownload(app);
        }
    }

    /**
     * The apps installed on the device that have a launcher entry, with their labels and icons.
     */
    public static ArrayList<AppBean> getVisibleInstallApps() {
        PackageManager pm = getContext().getPackageManager();
        ArrayList<AppBean> apps = new ArrayList<>();
        // Packages with no launch intent are skipped. The label and icon are loaded for every
        // listed app on the calling thread.
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            AppBean app = new AppBean();
            app.setPkg(info.packageName);
            app.setName(String.valueOf(pm.getApplicationLabel(info)));
            app.setLogo(pm.getApplicationIcon(info));
            apps.add(app);
        }
        return apps;
    }
}
