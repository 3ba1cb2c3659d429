/*
 * Robolectric tests for the box's stub components and notification services. Stub activities must
 * finish and hand a guest activity's launch off, either starting it themselves or through the box.
 * ShortcutActivity and ProxyPendingService must turn their extras into host starts, and
 * ServiceProxyImpl must relay lifecycle calls to a guest service. NotificationService,
 * NotificationController, NotificationCompat2 and an AIDL stub are checked for record bookkeeping
 * and binder marshalling. The tests share the static calls list and guestBinder, and some of them
 * reset or swap static state (ProxyActivity.startCount, BoxApplication.instance,
 * ConstantsRef.TYPE) that their assertions depend on.
 */
package com.jalmezo.mbox;

import static android.app.Notification.FLAG_AUTO_CANCEL;
import static android.app.Notification.FLAG_FOREGROUND_SERVICE;
import static android.app.Notification.FLAG_ONGOING_EVENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import app.notify.NotificationCompat2;
import app.notify.NotificationController;
import app.notify.NotificationService;

import com.jalmezo.mbox.aidl.IEsMyActionService;
import com.jalmezo.mbox.aidl.IEsMyListener;
import com.jalmezo.mbox.aidl.IEsMyPayCallback;
import com.jalmezo.mbox.aidl.IEsNotificationManager;
import com.jalmezo.mbox.aidl.IServiceProxy;
import com.jalmezo.mbox.client.VirtualClient;
import com.jalmezo.mbox.client.core.HostConfig;
import com.jalmezo.mbox.client.stub.HiddenForeNotification;
import com.jalmezo.mbox.client.stub.ProxyActivity;
import com.jalmezo.mbox.client.stub.ProxyPendingService;
import com.jalmezo.mbox.client.stub.ServiceProxyImpl;
import com.jalmezo.mbox.client.stub.ShortcutActivity;
import com.jalmezo.mbox.client.stub.StubActivity;
import com.jalmezo.mbox.helper.utils.Reflection;
import com.jalmezo.mbox.parcel.ESNotificationRecord;
import com.lorrodex.sdk.BoxApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import openref.mirror.system.app.ConstantsRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class BoxTest {
    /**
     * Filled by GuestService. Because the list is static, the service proxy test clears it before
     * use.
     */
    static final List<String> calls = new ArrayList<>();
    /**
     * The binder GuestService returns, so the proxy test can check that it is passed through
     * unchanged.
     */
    static final Binder guestBinder = new Binder();

    /** A guest service, which ServiceProxyImpl loads by class name; records the calls it gets. */
    public static class GuestService extends Service {
        /**
         * Records the action and start id, for example start:A:1. START_STICKY is the value the
         * proxy test expects ServiceProxyImpl to report as START_REDELIVER_INTENT.
         */
        @Override
        public int onStartCommand(Intent i, int f, int id) {
            calls.add("start:" + i.getAction() + ":" + id);
            return START_STICKY;
        }

        @Override
        public IBinder onBind(Intent i) {
            calls.add("bind:" + i.getAction());
            return guestBinder;
        }

        @Override
        public boolean onUnbind(Intent i) {
            calls.add("unbind:" + i.getAction());
            return false;
        }

        @Override
        public void onTrimMemory(int level) {
            calls.add("trim:" + level);
        }

        @Override
        public void onLowMemory() {
            calls.add("low");
        }

        @Override
        public void onConfigurationChanged(Configuration c) {
            calls.add("config");
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T launch(Class<T> slot, Intent intent) {
        // Each slot is expected to finish during onCreate after handing the launch off, and the
        // helper fails the test otherwise.
        T activity = Robolectric.buildActivity(slot, intent).create().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    /** Launches a stub slot with a record for the guest activity pkg/.Main, its process and user. */
    private static <T extends Activity> T launch(Class<T> slot, String pkg, String process, int user) {
        // Only packageName and processName are set. The process name, together with the user,
        // decides whether the slot starts the guest in place or through the box.
        ActivityInfo info = new ActivityInfo();
        info.packageName = pkg;
        info.processName = process;
        return launch(slot, new Intent(app(), slot).putExtra("_ES_|_intent_", new Intent().setClassName(pkg, pkg + ".Main"))
                .putExtra("_ES_|_info_", info).putExtra("_ES_|_user_id_", user));
    }

    /** The next start the host saw: the target's package, in a new task when the box started it. */
    private static void assertStarted(String pkg, boolean byBox) {
        // FLAG_ACTIVITY_NEW_TASK is what separates a start made through the box from one the slot
        // made itself.
        Intent started = nextStarted();
        assertEquals(pkg, started.getComponent().getPackageName());
        assertEquals(byBox, (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    private static Intent nextStarted() {
        // Each call takes one start from the application shadow's queue, so consecutive calls see
        // consecutive starts. It returns null when none are left.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** What the activity started itself, on the Instrumentation it was attached with. */
    private static Intent startedBy(Activity activity) {
        // Activity starts are recorded on the Instrumentation the activity was attached with. That
        // Instrumentation is read reflectively and queried through its shadow.
        Object shadow = Shadow.extract(Reflection.of(activity).<Instrumentation>get("mInstrumentation"));
        return Reflection.of(shadow).call("getNextStartedActivity");
    }

    @Test
    public void proxyActivityStartsTargetByLaunchCountOrThroughBox() throws Exception {
        // startCount is static and selects the launch path, and the three launches below expect it
        // to start at zero.
        Field num = ProxyActivity.class.getDeclaredField("startCount");
        num.setAccessible(true);
        num.setInt(null, 0); // launches counted before this test would change the path taken
        String own = VirtualClient.getProcessName();
        ProxyActivity first = launch(ProxyActivity.Activity0.class, "com.pa.one", own, 3);
        // First launch in this process: the slot starts the guest activity itself, straight away.
        assertEquals("com.pa.one.Main", startedBy(first).getComponent().getClassName());

        ProxyActivity second = launch(ProxyActivity.Activity1.class, "com.pa.two", own, 3);
        // Second launch: nothing is started until the main looper has run for a second, and then
        // the slot starts the target.
        assertNull(startedBy(second));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("com.pa.two", startedBy(second).getComponent().getPackageName());

        ProxyActivity third = launch(ProxyActivity.Activity2.class, "com.pa.three", own, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Third launch: the slot starts nothing even after two seconds. Instead, the last event
        // sent to the remote service carries type 3, the package and user 3.
        assertNull(startedBy(third));
        List<HostConfig.Event> sent = HostConfig.get().getRemoteService().getEvents();
        HostConfig.Event last = sent.get(sent.size() - 1);
        assertEquals(Arrays.asList(3, "com.pa.three", 3), Arrays.asList(last.type, last.packageName, last.userId));

        // another process goes through the box's activity manager, whatever the count
        launch(ProxyActivity.Activity3.class, "com.pa.four", "com.pa.four:remote", 5);
        assertStarted("com.pa.four", true);
    }

    @Test
    public void stubActivityStartsItselfOnlyForThisProcessAndUser() {
        String own = VirtualClient.getProcessName();
        // User 0 in this process starts in place. A different user (6) or a different process
        // (com.sa.three:x) goes through the box and shows up as a NEW_TASK start.
        launch(StubActivity.C0.class, "com.sa.one", own, 0);
        assertStarted("com.sa.one", false);
        launch(StubActivity.C1.class, "com.sa.two", own, 6);
        assertStarted("com.sa.two", true);
        launch(StubActivity.C2.class, "com.sa.three", "com.sa.three:x", 0);
        assertStarted("com.sa.three", true);
    }

    private static Intent shortcut(String pkg, int dark) {
        // The inner intent is flattened with toUri(0) into the _ES_|_uri_ extra, and its
        // _ES_|_dark extra carries the dark type along.
        Intent inner = new Intent("x.OPEN").setClassName(pkg, pkg + ".Main").putExtra("_ES_|_dark", dark);
        launch(ShortcutActivity.class, new Intent(app(), ShortcutActivity.class)
                .putExtra("_ES_|_uri_", inner.toUri(0)).putExtra("_ES_|_user_id_", 4));
        // Returns the box launch intent that ShortcutActivity started, or null if it started none.
        return nextStarted();
    }

    @Test
    public void shortcutActivityTurnsUriIntoBoxLaunchIntent() {
        Intent box = shortcut("com.sc.app", 2);
        // The box intent uses a fixed action and category rather than the inner x.OPEN action.
        assertEquals("ACTION_2_OUT_HEAD_OLD_SHORTCUT", box.getAction());
        assertTrue(box.hasCategory("OLD_SHORTCUT_CATEGORY"));
        // The values come from different places: user 4 from the outer extras, dark type 2 from
        // the inner intent, the package as MODEL_ARGUMENT, and an empty app name for an ordinary
        // package.
        assertEquals(Arrays.asList(4, 2, "com.sc.app", ""), Arrays.asList(box.getIntExtra("KEY_USER", -1),
                box.getIntExtra("DARK_TYPE", -1), box.getStringExtra("MODEL_ARGUMENT"), box.getStringExtra("KEY_APP_NAME")));
        // For com.whatsapp the app name follows the dark type: 0, 1 and 2 select these three
        // labels in order.
        String[] names = {"WhatsApp", "WhatsApp Dark Mode", "WhatsApp Gold Mode"};
        for (int dark = 0; dark < 3; dark++) {
            Intent whatsApp = shortcut("com.whatsapp", dark);
            assertEquals(names[dark], whatsApp.getStringExtra("KEY_APP_NAME"));
            assertEquals("com.whatsapp", whatsApp.getStringExtra("MODEL_ARGUMENT"));
        }

        launch(ShortcutActivity.class, new Intent(app(), ShortcutActivity.class)); // no URI
        // Without the URI extra the activity still finishes but starts nothing.
        assertNull(nextStarted());
    }

    private static ProxyPendingService pending(Intent target, String creator) {
        // User 2 and the creator package are set here. target is the intent the service should
        // pass on.
        Intent intent = new Intent(app(), ProxyPendingService.class).putExtra("_ES_|_intent_", target)
                .putExtra("_ES_|_user_id_", 2).putExtra("_ES_|_creator_", creator);
        // Delivers one start with flags 0 and start id 1, and expects the service to stop itself
        // after handing the intent off.
        ProxyPendingService service = Robolectric.buildService(ProxyPendingService.class, intent).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        return service;
    }

    @Test
    public void proxyPendingServiceShowsForegroundAndHandsIntentToBoxUnlessGms() {
        Intent target = new Intent("x.PEND").setClassName("com.pp.app", "com.pp.app.Main");
        ShadowService service = shadowOf(pending(target, "com.pp.app"));
        // The service goes to the foreground with id 2781 on the hidden notification channel.
        assertEquals(2781, service.getLastForegroundNotificationId());
        assertEquals(HiddenForeNotification.CHANNEL_ONE_ID, service.getLastForegroundNotification().getChannelId());
        // The started intent keeps the target's component.
        assertEquals(target.getComponent(), nextStarted().getComponent());

        // A target inside a Google Play services package is not started, even when its creator is
        // an ordinary app.
        pending(new Intent("x.PEND").setClassName("com.google.android.gms", "com.google.X"), "com.pp.app");
        assertNull(nextStarted());
        pending(new Intent("x.PEND"), "com.google.android.gms"); // no component or package: the creator decides
        assertNull(nextStarted());
    }

    @Test
    public void serviceProxyImplPassesCallsToGuestService() throws Exception {
        // calls is static and shared, so it is emptied before this test records into it.
        calls.clear();
        ServiceInfo info = new ServiceInfo();
        info.packageName = "com.sp.app";
        info.name = GuestService.class.getName();
        info.processName = VirtualClient.getProcessName();
        // The info names GuestService in this process, so ServiceProxyImpl can load it by class
        // name. The inner intent with action A is what the guest sees.
        Intent proxy = new Intent(app(), ServiceProxyImpl.class).putExtra("_ES_|_info_", info).putExtra("_ES_|_user_id_", 17)
                .putExtra("_ES_|_intent_", new Intent("A").setClassName("com.sp.app", info.name));
        ServiceProxyImpl service = Robolectric.buildService(ServiceProxyImpl.class, proxy).create().get();
        assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(proxy, 0, 1)); // guest's START_STICKY
        // The proxy's binder answers the IServiceProxy descriptor locally. It reports the guest's
        // component and returns the guest's own binder.
        IServiceProxy bound = (IServiceProxy) service.onBind(proxy).queryLocalInterface("com.jalmezo.mbox.interfaces.IServiceProxy");
        assertEquals(new ComponentName("com.sp.app", info.name), bound.getServiceComponent());
        assertSame(guestBinder, bound.getServiceInterface());
        service.onTrimMemory(40);
        service.onLowMemory();
        service.onConfigurationChanged(new Configuration());
        service.onUnbind(proxy);
        // Each proxied callback reaches the guest once, in call order, with the inner intent's
        // action and the original start id.
        assertEquals(Arrays.asList("start:A:1", "bind:A", "trim:40", "low", "config", "unbind:A"), calls);

        // before the box client is ready (no application yet) a bind gets no binder
        Field instance = BoxApplication.class.getDeclaredField("instance");
        // The finally block puts the application back, so tests that run after this one still find
        // it.
        instance.setAccessible(true);
        instance.set(null, null);
        try {
            assertNull(Robolectric.buildService(ServiceProxyImpl.class, proxy).create().get().onBind(proxy));
        } finally {
            instance.set(null, app());
        }
    }

    /**
     * A bare Notification that carries only the given flags.
     */
    private static Notification note(int flags) {
        Notification note = new Notification();
        note.flags = flags;
        return note;
    }

    /** Posts a plain notification for user/pkg, bound to the component pkg/cls when cls is given. */
    private static ESNotificationRecord post(int user, String pkg, int id, String tag, String cls) {
        // A null cls leaves the record unbound. The tests below show that binding decides whether
        // the record is shown and whether removing it drops it.
        ComponentName component = cls == null ? null : new ComponentName(pkg, cls);
        // Each post passes a fresh Binder as its token, so cancelForBinder with some other token
        // never matches it.
        return NotificationService.getInstance().enqueue(user, pkg, id, tag, note(0), component, new Binder());
    }

    private static ShadowNotificationManager shownBy() {
        return shadowOf(app().getSystemService(NotificationManager.class));
    }

    @Test
    public void notificationServiceEnqueueGivesIdsAndTagsAndPostsBoundRecords() {
        NotificationService ns = NotificationService.getInstance();
        String pkg = "com.ns.a";
        ESNotificationRecord tagged = post(0, pkg, 42, "t", null);
        // The shown tag joins user, package, caller tag and id, so 0, com.ns.a, t and 42 give
        // 0_com.ns.a_t_42. A tagged post keeps the caller's id.
        assertEquals(Arrays.asList(42, "0_com.ns.a_t_42"), Arrays.asList(tagged.id, tagged.tag));
        // Enqueueing again with the same user, package, id and tag returns the existing record,
        // even when the notification is null.
        assertSame(tagged, ns.enqueue(0, pkg, 42, "t", null, null, null));
        ESNotificationRecord first = post(0, pkg, 5, null, null);
        ESNotificationRecord second = post(0, pkg, 6, null, null);
        // Untagged posts are given consecutive ids of their own, so the ids shown need not be 5
        // and 6.
        assertEquals(first.id + 1, second.id);
        ESNotificationRecord found = ns.findRecord(42, tagged.tag, pkg); // found by the shown id and tag, gives the caller's
        assertEquals(Arrays.asList(42, "t"), Arrays.asList(found.id, found.tag));
        // Looked up by its assigned id, the record still reports the caller's id, 6.
        assertEquals(6, ns.findRecord(second.id, null, pkg).id);
        assertNull(shownBy().getNotification(second.id)); // only component-bound posts are shown here

        int flags = FLAG_FOREGROUND_SERVICE | FLAG_AUTO_CANCEL | FLAG_ONGOING_EVENT;
        ESNotificationRecord bound = ns.enqueue(0, pkg, 7, null, note(flags & ~FLAG_ONGOING_EVENT), new ComponentName(pkg, "S"), null);
        // The notification is posted with FOREGROUND and AUTO_CANCEL and shown with only
        // ONGOING_EVENT of the three flags.
        assertEquals(FLAG_ONGOING_EVENT, shownBy().getNotification(bound.id).flags & flags);
    }

    @Test
    public void notificationServiceRemoveAndTakeKeepBoundAndNonAutoCancelRecords() {
        NotificationService ns = NotificationService.getInstance();
        String pkg = "com.ns.b";
        ESNotificationRecord bound = post(1, pkg, 1, null, "S");
        // An untagged, component-bound record survives both removeRecord and takeRecord, which
        // return null, and can still be found afterwards.
        assertNull(ns.removeRecord(1, pkg, 1, null));
        assertNull(ns.takeRecord(1, pkg, 1, null));
        assertNotNull(ns.findRecord(bound.id, null, pkg));
        ESNotificationRecord taggedBound = post(1, pkg, 2, "b", "S"); // only untagged records are held by bindings
        // A tagged bound record is removed and returned once, and a second remove finds nothing.
        assertSame(taggedBound, ns.removeRecord(1, pkg, 2, "b"));
        assertNull(ns.removeRecord(1, pkg, 2, "b"));

        ESNotificationRecord kept = post(1, pkg, 3, "k", null);
        // takeRecord leaves a record without FLAG_AUTO_CANCEL in place, so taking it twice returns
        // it both times.
        assertSame(kept, ns.takeRecord(1, pkg, 3, "k"));
        assertSame(kept, ns.takeRecord(1, pkg, 3, "k"));
        ESNotificationRecord auto = ns.enqueue(1, pkg, 4, "k", note(FLAG_AUTO_CANCEL), null, null);
        // With FLAG_AUTO_CANCEL the first take removes the record, so the second take gets null.
        assertSame(auto, ns.takeRecord(1, pkg, 4, "k"));
        assertNull(ns.takeRecord(1, pkg, 4, "k"));
        ESNotificationRecord bare = ns.enqueue(1, pkg, 5, "k", null, null, null); // no notification: kept
        assertSame(bare, ns.takeRecord(1, pkg, 5, "k"));
        assertSame(bare, ns.takeRecord(1, pkg, 5, "k"));
    }

    @Test
    public void notificationServiceCancelsByPackageComponentAndBinder() {
        NotificationService ns = NotificationService.getInstance();
        String pkg = "com.ns.c";
        ESNotificationRecord bound = post(2, pkg, 1, null, "S");
        ESNotificationRecord free = post(2, pkg, 2, null, null);
        ESNotificationRecord otherUser = post(3, pkg, 3, null, null);
        // cancelPackage with false drops only the user's unbound records. With true it also drops
        // the bound ones and their shown notifications. Records of other users are left alone.
        ns.cancelPackage(2, pkg, false);
        assertNull(ns.findRecord(free.id, null, pkg));
        assertNotNull(ns.findRecord(bound.id, null, pkg));
        ns.cancelPackage(2, pkg, true);
        assertNull(ns.findRecord(bound.id, null, pkg));
        assertNull(shownBy().getNotification(bound.id));
        assertNotNull(ns.findRecord(otherUser.id, null, pkg));

        ESNotificationRecord viaComponent = post(2, pkg, 4, null, "T");
        ComponentName component = new ComponentName(pkg, "T");
        // Both calls leave the notification shown: false does not cancel, and true for user 3 does
        // not match user 2. Only the matching user together with true removes it.
        ns.cancelForComponent(2, component, false);
        ns.cancelForComponent(3, component, true);
        assertNotNull(shownBy().getNotification(viaComponent.id));
        ns.cancelForComponent(2, component, true);
        assertNull(shownBy().getNotification(viaComponent.id));
        assertNull(ns.findRecord(viaComponent.id, null, pkg));

        Binder token = new Binder();
        ESNotificationRecord byToken = ns.enqueue(2, pkg, 5, null, note(0), new ComponentName(pkg, "U"), token);
        ESNotificationRecord byOther = post(2, pkg, 6, null, "V");
        ESNotificationRecord taggedByToken = ns.enqueue(2, pkg, 77, "g", note(0), new ComponentName(pkg, "W"), token);
        // Removes the shown notifications of the records posted with this token, whether tagged or
        // not, and leaves records from other tokens alone.
        ns.cancelForBinder(token);
        assertNull(shownBy().getNotification(byToken.id));
        assertNull(shownBy().getNotification(taggedByToken.id));
        assertNull(shownBy().getNotification(taggedByToken.tag, taggedByToken.id));
        assertNotNull(shownBy().getNotification(byOther.id));
    }

    @Test
    public void notificationControllerThroughProxyKeepsSwitchesFormsInfoAndClearsRemovals() throws Exception {
        NotificationController controller = NotificationController.getInstance();
        // asInterface on the controller's binder gives a separate proxy object, not the controller
        // itself.
        IEsNotificationManager m = IEsNotificationManager.IEsNotificationManagerStub.asInterface(controller.asBinder());
        assertNotSame(controller, m); // calls go through the parcels
        // Switches are per package and user: turning com.nc.a off for user 1 leaves user 2 and
        // other packages enabled, and turning it on again restores it.
        m.setNotification("com.nc.a", false, 1);
        assertFalse(m.isNotificationEnabled("com.nc.a", 1));
        assertTrue(m.isNotificationEnabled("com.nc.a", 2));
        assertTrue(m.isNotificationEnabled("com.nc.b", 1));
        m.setNotification("com.nc.a", true, 1);
        assertTrue(m.isNotificationEnabled("com.nc.a", 1));
        // the interface's (type, packageName, message, userId) are the implementation's (userId, packageName, tag, id)
        assertEquals("com.nc.a:t@7", m.getNotificationInfo(0, "com.nc.a", "t", 7));
        // Without a tag the info is package@id. For the host's own package only the tag comes
        // back.
        assertEquals("com.nc.a@7", m.getNotificationInfo(0, "com.nc.a", null, 7));
        assertEquals("t", m.getNotificationInfo(0, app().getPackageName(), "t", 7));

        assertEquals(7, m.postNotification(3, "com.nc.a", "t", 7)); // posted under its own id

        NotificationManager nm = app().getSystemService(NotificationManager.class);
        nm.notify("T", 9, note(0));
        nm.notify("T", 8, note(0));
        // Each removal is recorded with tag T and its id for its package, and only com.nc.c's
        // removal is cleared next.
        m.removeNotification(3, "com.nc.c", "T", 9);
        m.removeNotification(4, "com.nc.d", "T", 8);
        m.clearPackage("com.nc.c", 9); // cancels the package's removal with that id, by its tag and id
        assertNull(shownBy().getNotification("T", 9));
        assertNotNull(shownBy().getNotification("T", 8));
        nm.notify("T", 9, note(0));
        m.clearPackage("com.nc.c", 9); // already cleared
        // The first clear already dropped the removal, so a second clear leaves the re-posted
        // notification shown.
        assertNotNull(shownBy().getNotification("T", 9));
    }

    /** In place of com.android.internal.R$layout, whose fields lost "final" in Robolectric's android-all. */
    public static class Layouts {
        /**
         * Only the public static final int fields A and B should be collected: WIDE is a long and
         * notFinal is not final.
         */
        public static final int A = 7;
        public static final int B = 9;
        public static final long WIDE = 3;
        public static int notFinal = 8;
    }

    @Test
    @Config(instrumentedPackages = "openref.mirror") // leaves ConstantsRef.TYPE settable
    public void notificationCompatPicksLollipopAndCollectsStaticFinalInts() throws Exception {
        // ConstantsRef.TYPE is swapped for Layouts and restored in the finally block, because it
        // is a static that other code reads.
        Field type = ConstantsRef.class.getField("TYPE");
        Object real = type.get(null);
        type.set(null, Layouts.class);
        try {
            NotificationCompat2 compat = NotificationCompat2.create();
            // Under the Robolectric SDK used here, create selects the Lollipop implementation.
            assertEquals("app.notify.LollipopNotificationCompat", compat.getClass().getName());
            List<Integer> constants = Reflection.of(compat).get("constants");
            // Sorted because reflection does not return fields in a fixed order.
            assertEquals(Arrays.asList(7, 9), constants.stream().sorted().collect(Collectors.toList()));
        } finally {
            type.set(null, real);
        }
    }

    /**
     * Writes the interface token first, then each argument in order as a strong binder or a
     * string. readException rethrows anything the stub wrote back.
     */
    private static Parcel transact(IBinder binder, int code, Object... args) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.jalmezo.mbox.interfaces.IEsMyActionService");
        for (Object arg : args) {
            if (arg instanceof IBinder) {
                data.writeStrongBinder((IBinder) arg);
            } else {
                data.writeString((String) arg);
            }
        }
        // transact returns false for a code the stub does not handle, which fails the test here.
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
        return reply;
    }

    @Test
    public void actionServiceStubHandsEachCodeToItsMethod() throws Exception {
        List<Object> got = new ArrayList<>();
        // Only the three methods the test calls record anything, so the list shows which method
        // each code reached and with which arguments.
        IBinder binder = new IEsMyActionService.IEsMyActionServiceStub() {
            public void setValue(String k, String b) {
            }

            public boolean hasPermission(String k, String b) {
                got.add("has:" + k + b);
                return true;
            }

            public void stopAction(String k) {
            }

            public void startAction(String k, String b) {
            }

            public void sendAction(String k, String b) {
            }

            public void notifyAction(String k, String b) {
            }

            public boolean isEnabled(String k, String b) {
                return false;
            }

            public void cancelAction(String k, String b) {
                got.add("cancel:" + k + b);
            }

            public void registerListener(IEsMyListener l) {
                got.add(l);
            }

            public void registerPayCallback(IEsMyPayCallback c) {
            }
        }.asBinder();
        // Code 2 reaches cancelAction and code 4 reaches hasPermission, whose true comes back as
        // the int 1. Code 8 reaches registerListener.
        transact(binder, 2, "k2", "b2");
        assertEquals(1, transact(binder, 4, "k4", "b4").readInt());
        Binder listener = new Binder();
        transact(binder, 8, listener);
        assertEquals(Arrays.asList("cancel:k2b2", "has:k4b4"), got.subList(0, 2)); // arguments in order
        // The listener arrives as an IEsMyListener wrapped around the same binder that was sent.
        assertSame(listener, ((IEsMyListener) got.get(2)).asBinder());
    }
}
