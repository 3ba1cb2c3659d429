/*
 * Drives HomeActivity and MoreAppActivity under Robolectric against a MockWebServer whose
 * dispatcher answers only the home request, with the JSON the test last passed to serve. Each test
 * seeds shared preferences, builds a home model with the small JSON helpers and launches the
 * activity. It then polls the main looper until an adapter or a toast appears before checking
 * views, intents, toasts, dialogs and PrefsStore. Each launched activity goes into controllers, so
 * tearDown can destroy them all before the server shuts down.
 */
package com.open.para.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.jalmezo.mbox.server.core.local.ServiceManager;
import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.FileUtils;
import com.lorrodex.sdk.storage.PrefsStore;
import com.open.para.more_apps.MoreAppActivity;
import com.stack.boom.ball.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h900dp")
public class HomeScreenTest {
    /**
     * JUnit creates a new instance per test, so each test gets its own server and port.
     */
    private final MockWebServer server = new MockWebServer();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Written on the test thread and read on the server's dispatch thread, hence volatile. serve
     * replaces it between fetches.
     */
    private volatile MockResponse home;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only paths starting with /home? get the served model, and banner or any other
                // URL gets a 404.
                return request.getPath().startsWith("/home?") ? home : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // current_flag true keeps the first-run guide dialog from showing; the guide test turns it
        // off.
        prefs().edit().putString("api_url", "http://" + server.getHostName() + ":" + server.getPort())
                .putBoolean("current_flag", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Runs each activity's teardown lifecycle, so activities from one test don't stay resumed
        // into the next.
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        server.shutdown();
    }

    @Test
    public void homeShowsRecentThenServerSectionsWithBanner() {
        // recent_data holds a JSON array of apps, and the test expects it shown under a Recent
        // header ahead of the server sections.
        prefs().edit().putString("recent_data", "[" + app("Kept", "t.kept", "") + "," + app("Kept2", "t.kept2", "") + "]").commit();
        String banner = server.url("/banner").toString();
        serve(model(banner, section("Popular", app("Chat", "t.chat", ""), app("Mail", "t.mail", "")),
                section("Games", app("Racing", "t.racing", ""))));
        HomeActivity activity = launch();

        List<String> texts = texts(activity.getWindow().getDecorView());
        assertOrdered(texts, "Recent", "Kept", "Kept2", "Popular", "Chat", "Mail", "Games", "Racing");
        assertEquals(banner, shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // apps takes raw adapter positions; here position 1 is the recent row, which lays out its
        // apps as a flow.
        RecyclerView recent = apps(activity, 1);
        assertTrue(recent.getLayoutManager() instanceof FlowLayoutManager);
        View first = recent.getChildAt(0);
        View second = recent.getChildAt(1);
        // Flow layout puts the first two chips on one line, so they share a top and the second
        // starts at or after the first one's right edge.
        assertEquals(first.getTop(), second.getTop());
        assertTrue(second.getLeft() >= first.getRight());
        assertTrue(apps(activity, 2).getLayoutManager() instanceof LinearLayoutManager);

        // a first section of more than five apps takes the small banner, more than eight a grid
        prefs().edit().remove("recent_data").commit();
        StringBuilder many = new StringBuilder();
        for (int i = 0; i < 9; i++) {
            many.append(i == 0 ? "" : ",").append(app("App" + i, "t.many" + i, ""));
        }
        serve(model(banner, "{\"title\":\"Many\",\"apps\":[" + many + "]}"));
        refresh(activity);
        // The small banner is expected on the same server as the given banner, at the path
        // /small_banner.
        assertEquals(server.url("/small_banner").toString(),
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(apps(activity, 1).getLayoutManager() instanceof GridLayoutManager);
    }

    @Test
    public void failedFetchShowsNoticeAndRefreshRecovers() {
        // A 500 on the first fetch leaves no adapter, so launch returns once the toast is counted.
        home = new MockResponse().setResponseCode(500);
        HomeActivity activity = launch();
        assertEquals("Server error: HTTP 500", ShadowToast.getTextOfLatestToast());

        // A body that is not JSON must produce a toast starting with Bad data instead of a list.
        serve("not json");
        refresh(activity);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Bad data"));

        // A valid model served after two failures must still render, so the refresh path recovers
        // from earlier errors.
        serve(model(null, section("Tools", app("Notes", "t.notes", ""))));
        refresh(activity);
        assertOrdered(texts(activity.getWindow().getDecorView()), "Tools", "Notes");
    }

    @Test
    public void tappingAppsInstallsLaunchesAndClearsTheDot() throws Exception {
        // Registers a 200 KiB apk with the Robolectric package manager; after install, the box
        // copy must match it at 204800 bytes.
        installOnDevice("t.tap.chat", 200 * 1024);
        // Installed in the box up front, so tapping Boxed is expected to launch it rather than
        // install it.
        ServiceManager.get().installPackage("t.tap.boxed", "/box/t.tap.boxed", 0);
        // Apps marked waiting are expected to show the wave view until they are tapped, and the
        // opened one to show the red dot until it is launched.
        serve(model(null, section("Popular", app("Boxed", "t.tap.boxed", ",\"opened\":true")),
                section("Games", app("Chat", "t.tap.chat", ",\"waiting\":true"), app("Gone", "t.tap.gone", ",\"waiting\":true"))));
        HomeActivity activity = launch();
        View chatRow = row(activity, 1, 0);
        assertEquals(View.VISIBLE, chatRow.findViewById(R.id.wave_view).getVisibility());

        chatRow.performClick();
        // Install runs off the main thread, so waitFor pumps the looper until the recent list
        // saved in prefs names the app.
        waitFor(() -> PrefsStore.getRecentData().contains("t.tap.chat"));
        assertTrue(ServiceManager.get().isPackageInstalled("t.tap.chat", 0));
        assertEquals(200 * 1024, FileUtils.getBoxFile("t.tap.chat/base.apk").length());
        // The tapped app is expected first in the row at adapter position 0, with progress 100,
        // and its own row loses the wave.
        AppBean moved = ((MyAppsAdapter) apps(activity, 0).getAdapter()).getItems().get(0);
        assertEquals("t.tap.chat", moved.getPkg());
        assertEquals(100, moved.getProgress());
        assertEquals(View.GONE, row(activity, 1, 0).findViewById(R.id.wave_view).getVisibility());

        View boxedRow = row(activity, 0, 1);
        assertEquals(View.VISIBLE, boxedRow.findViewById(R.id.red_point).getVisibility());
        boxedRow.performClick();
        settle();
        // The launch is checked on the application's started-activity queue: it must be a MAIN
        // intent addressed to the package.
        Intent launched = shadowOf(application()).getNextStartedActivity();
        assertEquals("t.tap.boxed", launched.getPackage());
        assertEquals(Intent.ACTION_MAIN, launched.getAction());
        assertEquals(View.INVISIBLE, row(activity, 0, 0).findViewById(R.id.red_point).getVisibility());

        // an app that is not on the device can't be installed and goes back to waiting
        row(activity, 1, 1).performClick();
        AppBean gone = ((MyAppsAdapter) apps(activity, 1).getAdapter()).getItems().get(1);
        // The flag is set back off the main thread, so the test waits for it before checking that
        // the wave is visible again.
        waitFor(gone::isWaiting);
        settle();
        assertEquals(View.VISIBLE, row(activity, 1, 1).findViewById(R.id.wave_view).getVisibility());
    }

    @Test
    public void moreOpensTheSectionWithDeviceLogos() throws Exception {
        installOnDevice("t.more.dev", 10);
        // Registering a launcher activity for t.more.dev lets the package manager resolve it and
        // supply its icon. t.more.web has none and is expected to fall back to ic_error.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("t.more.dev");
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = "t.more.dev";
        resolve.activityInfo.name = "t.more.dev.Main";
        shadowOf(application().getPackageManager()).addResolveInfoForIntent(main, resolve);
        serve(model(null, section("Popular", app("Web", "t.more.web", ""), app("Dev", "t.more.dev", ",\"waiting\":true"),
                app("Gone", "t.more.gone", ",\"waiting\":true"))));
        HomeActivity activity = launch();

        // tv_more on the first section starts MoreAppActivity, and the captured intent is replayed
        // to build it.
        section(activity, 0).findViewById(R.id.tv_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MoreAppActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MoreAppActivity> more = Robolectric.buildActivity(MoreAppActivity.class, intent).setup();
        controllers.add(more);
        RecyclerView list = more.get().findViewById(R.id.recycler_app);
        waitFor(() -> list.getAdapter() != null);
        settle();
        assertOrdered(texts(more.get().getWindow().getDecorView()), "Popular", "Web", "Dev");
        ImageView webIcon = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_icon);
        ImageView devIcon = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_icon);
        // getCreatedFromResId reports which resource built the drawable, which tells the fallback
        // icon apart from the device icon.
        assertEquals(R.drawable.ic_error, shadowOf(webIcon.getDrawable()).getCreatedFromResId());
        assertTrue(shadowOf(devIcon.getDrawable()).getCreatedFromResId() != R.drawable.ic_error);

        // a waiting app tapped in More is installed into the box and moves to the front of recent
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        waitFor(() -> PrefsStore.getRecentData().contains("t.more.dev"));
        assertTrue(ServiceManager.get().isPackageInstalled("t.more.dev", 0));
        // The saved recent list is parsed back with fastjson; its first entry must be the new app
        // with waiting cleared.
        AppBean saved = JSON.parseArray(PrefsStore.getRecentData(), AppBean.class).get(0);
        assertEquals("t.more.dev", saved.getPkg());
        assertFalse(saved.isWaiting());
        settle();
        // The home screen must pick up the new recent entry, so tapping its first row launches
        // that app.
        row(activity, 0, 0).performClick();
        settle();
        assertEquals("t.more.dev", shadowOf(application()).getNextStartedActivity().getPackage());

        // an app that is not on the device fails to install and its row shows waiting again
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        AppBean gone = ((MyAppsAdapter) list.getAdapter()).getItems().get(2);
        waitFor(gone::isWaiting);
        settle();
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.wave_view).getVisibility());

        // a More screen closed while its apps load drops them
        Robolectric.buildActivity(MoreAppActivity.class, intent).create().destroy();
        // Waits up to 40 times 25 ms while the looper stays idle, giving the load time to post its
        // result. settle then runs that result against the destroyed activity, and the test passes
        // if nothing throws.
        for (int i = 0; i < 40 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(25);
        }
        settle();
    }

    @Test
    public void grantedPhoneStateStoresTheIdsOfBothSimSlots() {
        serve(model(null, section("Popular", app("Chat", "t.phone", ""))));
        HomeActivity activity = launch();
        // HomeActivity is expected to ask for READ_PHONE_STATE on launch. The recorded request
        // supplies the code and permissions that are replayed as granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, asked.requestedPermissions[0]);
        shadowOf(application()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = application().getSystemService(TelephonyManager.class);
        shadowOf(phone).setDeviceId(0, "imei-a");
        shadowOf(phone).setDeviceId(1, "imei-b");
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The ids of slots 0 and 1 are expected to be joined with an underscore, in slot order.
        assertEquals("imei-a_imei-b", PrefsStore.getPhoneId());
    }

    @Test
    public void guideShowsOnceAndOpensTheFirstRecentApp() {
        // Setting current_flag to false makes the guide appear on launch.
        prefs().edit().putBoolean("current_flag", false).commit();
        ServiceManager.get().installPackage("t.guide", "/box/t.guide", 0);
        serve(model(null, section("Popular", app("Guide", "t.guide", ""))));
        launch();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());

        // Tapping iv_click must close the guide, set the flag and open the first recent app, the
        // boxed t.guide.
        guide.findViewById(R.id.iv_click).performClick();
        assertFalse(guide.isShowing());
        assertTrue(PrefsStore.isCurrentFlag());
        assertEquals("t.guide", shadowOf(application()).getNextStartedActivity().getPackage());

        launch();
        // With the flag now set, the second launch shows no new dialog, so the latest dialog is
        // still the first guide.
        assertEquals(guide, ShadowDialog.getLatestDialog());
    }

    @Test
    public void shareButtonOpensChooserAndCopiesText() {
        // sl_data is the text expected both in the share intent and on the clipboard.
        prefs().edit().putString("sl_data", "Come and play").commit();
        serve(model(server.url("/banner").toString(), section("Popular", app("Chat", "t.share", ""))));
        HomeActivity activity = launch();

        activity.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Come and play", send.getStringExtra(Intent.EXTRA_TEXT));
        ClipboardManager clipboard = (ClipboardManager) application().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Come and play", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * Waits for either an adapter or any toast, so failed fetches return too, then lets delayed
     * work run.
     */
    private HomeActivity launch() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controllers.add(controller);
        HomeActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null || ShadowToast.shownToastCount() > 0);
        settle();
        return activity;
    }

    private void refresh(HomeActivity activity) {
        // A refresh counts as done when the list holds a different adapter object or one more
        // toast has shown, so each successful load is expected to set a new adapter.
        RecyclerView.Adapter<?> before = ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter();
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.tv_refresh).performClick();
        waitFor(() -> ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter() != before
                || ShadowToast.shownToastCount() > toasts);
        settle();
    }

    private static View section(HomeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // When the adapter shows a header, section index 0 maps to adapter position 1.
        boolean header = ((HomeItemAdapter) list.getAdapter()).isHeaderShown();
        return list.findViewHolderForAdapterPosition(position + (header ? 1 : 0)).itemView;
    }

    private static RecyclerView apps(HomeActivity activity, int headerPosition) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        return list.findViewHolderForAdapterPosition(headerPosition).itemView.findViewById(R.id.recycler);
    }

    private static View row(HomeActivity activity, int section, int position) {
        RecyclerView apps = section(activity, section).findViewById(R.id.recycler);
        return apps.findViewHolderForAdapterPosition(position).itemView;
    }

    private void installOnDevice(String pkg, int size) throws Exception {
        // The apk is a temp file of zero bytes, so only its length can be compared with the box
        // copy.
        File apk = File.createTempFile(pkg, ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        shadowOf(application().getPackageManager()).installPackage(info);
    }

    private void serve(String json) {
        home = new MockResponse().setBody(json);
    }

    /**
     * Strings are joined raw with no escaping, so values must not contain quotes. For example,
     * model(null, section("Tools", app("Notes", "t.notes", ""))) gives
     * {"list":[{"title":"Tools","apps":[{"name":"Notes","pkg":"t.notes"}]}]}.
     */
    private static String model(String banner, String... sections) {
        return "{" + (banner == null ? "" : "\"banner_url\":\"" + banner + "\",")
                + "\"list\":[" + String.join(",", sections) + "]}";
    }

    private static String section(String title, String... apps) {
        return "{\"title\":\"" + title + "\",\"apps\":[" + String.join(",", apps) + "]}";
    }

    /**
     * more is pasted inside the object as is, so it must start with a comma, as in
     * ,"waiting":true.
     */
    private static String app(String name, String pkg, String more) {
        return "{\"name\":\"" + name + "\",\"pkg\":\"" + pkg + "\"" + more + "}";
    }

    /**
     * Collects the texts of visible TextViews depth-first in child order, which is the order
     * assertOrdered compares.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Each name is searched only after the previous match. For texts A, B, A, C and expected A
     * then C: A matches at index 0, then C is index 2 of the rest (B, A, C), so last becomes 3.
     */
    private static void assertOrdered(List<String> texts, String... expected) {
        int last = -1;
        for (String text : expected) {
            int index = texts.subList(last + 1, texts.size()).indexOf(text);
            assertTrue(text + " missing or out of order in " + texts, index >= 0);
            last += index + 1;
        }
    }

    /**
     * Runs up to 400 rounds of 25 ms, about ten seconds, each running queued main-looper work so
     * results posted from background threads get applied. The final assert fails the test on
     * timeout.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void settle() {
        // Advances the main looper's clock by 500 ms, running the delayed tasks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    private static SharedPreferences prefs() {
        return application().getSharedPreferences("_prefs", 0);
    }
}
