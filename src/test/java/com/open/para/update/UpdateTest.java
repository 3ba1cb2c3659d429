/*
 * Robolectric tests for the update flow: UpdateDialog's one- and two-button layouts and their
 * callbacks, and UpdateService downloading from the update_url stored in the "_prefs" preferences.
 * On a successful download the service writes the APK file, posts a notification and launches an
 * install intent; on a failed one it notifies, deletes the file and stops. setUp gives each test
 * empty preferences and its own started MockWebServer, and tearDown shuts that server down. The
 * service tests poll with waitFor, which idles the main looper between sleeps so that posted work
 * can run.
 */
package com.open.para.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.stack.boom.ball.R;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private Application app;
    private MockWebServer server;
    /**
     * Both service tests expect UpdateService to write the download to this fixed path under
     * external storage.
     */
    private final File apk = new File(Environment.getExternalStorageDirectory(), "box/mbox.apk");

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with no update_url or update_msg saved by an earlier test.
        app.getSharedPreferences("_prefs", 0).edit().clear().commit();
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void dialogWithCancelShowsBothButtons() {
        // calls[0] counts confirm callbacks and calls[1] counts cancel callbacks; an array is used
        // because the lambdas cannot assign to locals.
        int[] calls = new int[2];
        UpdateDialog dialog = new UpdateDialog(activity(), "New version", "What's new", "Update", "Later",
                d -> calls[0]++, d -> calls[1]++);
        dialog.show();
        // A non-null cancel text selects the two-button layout.
        assertEquals(View.VISIBLE, dialog.findView(R.id.all_layout).getVisibility());
        assertEquals(View.GONE, dialog.findView(R.id.signal_layout).getVisibility());
        assertEquals("What's new", text(dialog, R.id.message));
        dialog.findView(R.id.confirm_btn).performClick();
        assertArrayEquals(new int[] {1, 0}, calls);
        // Clicking cancel raises only the second counter, giving {1, 1}; isShowing is checked
        // after both clicks, so this does not show which click dismissed the dialog.
        dialog.findView(R.id.cancle_btn).performClick();
        assertArrayEquals(new int[] {1, 1}, calls);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void dialogWithoutCancelShowsSingleButtonAndStoredMessage() {
        // A stored update_msg is expected to replace the constructor's "What's new" as the shown
        // message, as the later check shows.
        app.getSharedPreferences("_prefs", 0).edit().putString("update_msg", "Stored notes").commit();
        int[] calls = new int[1];
        // A null cancel text and a null cancel listener select the single-button layout.
        UpdateDialog dialog = new UpdateDialog(activity(), "New version", "What's new", "Update", null,
                d -> calls[0]++, null);
        dialog.show();
        assertEquals(View.GONE, dialog.findView(R.id.all_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findView(R.id.signal_layout).getVisibility());
        assertEquals("Stored notes", text(dialog, R.id.message));
        dialog.findView(R.id.signal_confirm_btn).performClick();
        assertEquals(1, calls[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serviceDownloadsAndStartsInstall() throws Exception {
        // 40,000 bytes with byte 7 set to 42, so a zero-filled file of the right length still
        // fails the comparison.
        byte[] bytes = new byte[40_000];
        bytes[7] = 42;
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes)));
        app.getSharedPreferences("_prefs", 0).edit()
                .putString("update_url", server.url("/mbox.apk").toString()).commit();
        // startCommand(0, 1) passes flags 0 and start id 1.
        UpdateService service = Robolectric.buildService(UpdateService.class).create().startCommand(0, 1).get();
        // The first recorded activity start is taken as the end of the download.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        Notification done = notification();
        assertEquals(app.getString(R.string.update_download_finish), String.valueOf(done.tickerText));
        assertEquals(100, done.extras.getInt(Notification.EXTRA_PROGRESS));
        assertTrue(shadowOf(service).isStoppedBySelf());
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The APK is expected to be shared as a content URI under the app's FileProvider
        // authority, not as a file URI.
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.stack.boom.ball.fileProvider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("/mbox.apk"));
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void failedDownloadNotifiesDeletesAndStops() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        app.getSharedPreferences("_prefs", 0).edit()
                .putString("update_url", server.url("/missing.apk").toString()).commit();
        // The leftover file is written after create but before startCommand, so it exists when the
        // download starts; its absence at the end shows the failure path removed it.
        ServiceController<UpdateService> controller = Robolectric.buildService(UpdateService.class).create();
        Files.write(apk.toPath(), new byte[] {1, 2, 3}); // a partial file left by the download
        UpdateService service = controller.startCommand(0, 1).get();
        // No activity start is expected on failure, so the wait ends on stopSelf instead.
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        assertEquals(app.getString(R.string.update_download_failed), String.valueOf(notification().tickerText));
        assertEquals(app.getString(R.string.update_download_failed_msg),
                String.valueOf(notification().extras.getCharSequence(Notification.EXTRA_TEXT)));
        assertFalse(apk.exists());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private Activity activity() {
        // setup() drives a plain Activity through create, start and resume to give the dialog a
        // live activity.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(UpdateDialog dialog, int id) {
        return ((TextView) dialog.findView(id)).getText().toString();
    }

    /**
     * Every notification the tests check is read from id 232, so the finish and failure
     * notifications are expected under that id.
     */
    private Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(232);
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds in all, idling the main looper each round;
     * the final assert fails the test on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
