/*
 * Checks the SDK's helpers under Robolectric: signed request URLs and their query parameters, the
 * gzip request interceptor against a MockWebServer, zip extraction, recursive delete and box file
 * paths, the once-only package key in PrefsStore, density-based dp conversion, and toasts shown
 * from worker threads. The tests do not depend on each other, and setUp empties the shared
 * preferences file before each one.
 */
package com.lorrodex.sdk;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.lorrodex.sdk.net.GzipInterceptor;
import com.lorrodex.sdk.net.ParamsBuilder;
import com.lorrodex.sdk.net.UrlSigner;
import com.lorrodex.sdk.storage.AppUtils;
import com.lorrodex.sdk.storage.FileUtils;
import com.lorrodex.sdk.storage.PrefsStore;
import com.open.para.api.BehaviorUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Clears the preferences file these tests assume PrefsStore writes to. commit() is
        // synchronous, so the store is empty before the body runs. Without this, a package key
        // left by another test would block setPackageKey, which keeps only its first value.
        ctx.getSharedPreferences("_prefs", 0).edit().clear().commit();
    }

    /**
     * Seeds the Android id, phone id, advertising id and package key. It then checks that two
     * signed URLs carry them, and that a referrer passed to buildParams replaces the Android id as
     * anid.
     */
    @Test
    public void signedUrlsCarryCommonParamsAndSign() throws Exception {
        // The common params (with "im") are cached once per process; clear them so the phone id saved here is read.
        Field ready = ParamsBuilder.class.getDeclaredField("commonParamsReady");
        ready.setAccessible(true);
        // The field is static, so it is set with a null target after setAccessible lifts the
        // private check.
        ready.setBoolean(null, false);
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "aid-1");
        PrefsStore.savePhoneId("phone-1");
        PrefsStore.setGaid("gaid-1");
        PrefsStore.setPackageKey("pk-1");

        // The endpoint is passed separately because it is signed as well as appended to the base.
        checkSigned(UrlSigner.signUrl(ctx, "https://api.example", "/home"), "https://api.example/home", "/home");
        checkSigned(BehaviorUrls.getBehaviorUrl(ctx), "https://events.example/behavior", "/behavior");
        assertEquals("ref-9", ParamsBuilder.buildParams(ctx, "/x", "ref-9").get("anid"));
    }

    private void checkSigned(String url, String prefix, String endpoint) throws Exception {
        // The url doubles as the failure message. Requiring the prefix plus ? checks that the
        // query starts right after the path.
        assertTrue(url, url.startsWith(prefix + "?"));
        Uri uri = Uri.parse(url);
        HashMap<String, String> q = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            q.put(name, uri.getQueryParameter(name));
        }
        assertEquals(ctx.getPackageName(), q.get("app"));
        assertEquals("3.4.0.115", q.get("appvn"));
        assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(q.get("ts"))) < 60_000);
        // vc is expected to be the MD5 of ts, app, appvn, locale, endpoint and the sign secret
        // joined with no separators. Locale is checked only through this digest, and a missing one
        // would be joined as the text null.
        byte[] md5 = MessageDigest.getInstance("MD5").digest((q.get("ts") + q.get("app") + q.get("appvn")
                + q.get("locale") + endpoint + "YOUR_SIGN_SECRET").getBytes(UTF_8));
        // BigInteger with signum 1 reads the digest as unsigned and drops leading zero bytes.
        // %032x pads it back to 32 lowercase hex digits, so a digest starting with byte 0x0a still
        // renders as 0a.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), q.get("vc"));
        assertEquals("aid-1", q.get("anid"));
        assertEquals(b64("phone-1"), q.get("im"));
        assertEquals(b64("gaid-1"), q.get("gaid"));
        assertEquals("pk-1", q.get("pk"));
    }

    /**
     * Uses the standard alphabet with padding: the 7 bytes of phone-1 become 12 characters ending
     * in ==.
     */
    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
    }

    /**
     * Makes three calls: a text POST must be gzipped with a matching length, a GET must be left
     * alone, and a POST already marked with an encoding must pass through untouched.
     */
    @Test
    public void gzipInterceptorCompressesOnlyPlainBodies() throws Exception {
        MockWebServer server = new MockWebServer();
        for (int i = 0; i < 3; i++) {
            server.enqueue(new MockResponse());
        }
        server.start();
        try {
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new GzipInterceptor()).build();
            MediaType text = MediaType.parse("text/plain");
            String body = "hello hello hello hello";
            client.newCall(new Request.Builder().url(server.url("/a"))
                    .post(RequestBody.create(text, body)).build()).execute().close();
            RecordedRequest gz = server.takeRequest();
            assertEquals("gzip", gz.getHeader("Content-Encoding"));
            // The sent length must equal the compressed byte count, not the 23 plain bytes, or the
            // server would read a body of the wrong size.
            assertEquals(String.valueOf(gz.getBodySize()), gz.getHeader("Content-Length"));
            try (GZIPInputStream in = new GZIPInputStream(gz.getBody().inputStream())) {
                assertEquals(body, new String(in.readAllBytes(), UTF_8));
            }

            client.newCall(new Request.Builder().url(server.url("/b")).build()).execute().close();
            assertNull(server.takeRequest().getHeader("Content-Encoding"));

            // A request that already names its encoding, here identity, keeps that header, and its
            // body stays plain.
            client.newCall(new Request.Builder().url(server.url("/c")).header("Content-Encoding", "identity")
                    .post(RequestBody.create(text, "raw")).build()).execute().close();
            RecordedRequest own = server.takeRequest();
            assertEquals("identity", own.getHeader("Content-Encoding"));
            assertEquals("raw", own.getBody().readUtf8());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void unzipDeleteAndBoxFile() throws Exception {
        File zip = tmp.newFile("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // ../x.txt would resolve to the temp root outside dest, and the test expects nothing
            // to be written there.
            for (String name : new String[] {"top.txt", "sub/inner.txt", "../x.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(UTF_8));
                out.closeEntry();
            }
        }
        File dest = new File(tmp.getRoot(), "out");
        FileUtils.unzipTo(zip, dest.getPath());
        assertEquals("top.txt", new String(Files.readAllBytes(new File(dest, "top.txt").toPath()), UTF_8));
        assertEquals("sub/inner.txt", new String(Files.readAllBytes(new File(dest, "sub/inner.txt").toPath()), UTF_8));
        assertFalse(new File(tmp.getRoot(), "x.txt").exists());

        // dest still holds files and a subfolder, so deleteByPath must remove the contents before
        // the folder itself.
        FileUtils.deleteByPath(dest.getPath());
        assertFalse(dest.exists());

        // A relative path is expected to resolve under filesDir/box with its parent folders
        // created, while the file itself does not exist yet.
        File box = FileUtils.getBoxFile("g/h/app.apk");
        assertEquals(new File(ctx.getFilesDir(), "box/g/h/app.apk").getAbsolutePath(), box.getAbsolutePath());
        assertTrue(box.getParentFile().isDirectory());
        assertFalse(box.exists());
    }

    @Test
    public void prefsStorePackageKeyOnce() {
        // An empty key must be ignored and leave no pk entry. After that the first non-empty key
        // wins, so k2 is dropped.
        PrefsStore.setPackageKey("");
        assertFalse(PrefsStore.hasKey("pk"));
        PrefsStore.setPackageKey("k1");
        PrefsStore.setPackageKey("k2");
        assertEquals("k1", PrefsStore.getPackageKey());
    }

    /**
     * hdpi means density 1.5, so 3 dp is 4.5 px: rounding gives 5 where truncation would give 4.
     * The overload without a Context is expected to read the same metrics.
     */
    @Test
    @Config(qualifiers = "hdpi")
    public void dpToPxRounds() {
        assertEquals(5, AppUtils.dpToPx(3));
        assertEquals(5, AppUtils.dpToPx(ctx, 3f));
    }

    /**
     * showToast called off the main thread must post to the main looper. idle() then runs the
     * posted toast after the worker has finished.
     */
    @Test
    public void toastFromAnyThreadSkipsEmptyText() throws Exception {
        Thread t = new Thread(() -> AppUtils.showToast("from worker"));
        t.start();
        t.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from worker", ShadowToast.getTextOfLatestToast());

        // Empty and null text must add no toast, so the count taken before stays unchanged after
        // the looper runs.
        int shown = ShadowToast.shownToastCount();
        AppUtils.showToast("");
        AppUtils.showToast(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
