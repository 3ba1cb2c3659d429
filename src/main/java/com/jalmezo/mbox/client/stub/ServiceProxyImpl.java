/*
 * A host-side Service that stands in for services of apps run inside the virtual client. The start
 * and bind intents it receives wrap a target, which it unwraps with ProxyIntent and checks with
 * VirtualClient.verifyCaller. It then either hands the target back to the client for another
 * process, or loads and drives the real service through its per-user ServiceManager state. The
 * ServiceManager is attached only once the client reports ready, first under the client's lock in
 * onCreate and then lazily on each start or bind. Binds return a BindServiceProxy carrying the
 * target's component and binder, and memory and configuration callbacks are forwarded to the
 * attached manager.
 */
package com.jalmezo.mbox.client.stub;

import hook.binder.ActivityManagerBinder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobService;
import android.app.job.JobServiceEngine;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import core.stub.ProxyIntent;

import com.jalmezo.mbox.aidl.IServiceProxy;
import com.jalmezo.mbox.client.app.NotificationClickReceiver;
import com.jalmezo.mbox.client.VirtualClient;
import com.jalmezo.mbox.client.core.HostConfig;
import com.jalmezo.mbox.client.ipc.ServiceManager;
import com.jalmezo.mbox.helper.utils.Reflection;

import java.util.HashMap;
import java.util.Map;

import openref.android.os.ServiceCache;

public class ServiceProxyImpl extends Service {
    /**
     * Stays null until createServiceProxyWhenReady sees a ready client, so every callback below
     * either null-checks it or calls that method first.
     */
    private ServiceManager serviceManager;
    private VirtualClient client;

    /**
     * Installed as the mCallback of a job engine's handler: Handler.dispatchMessage consults
     * mCallback first and skips the handler's own handleMessage when it returns true, so each
     * message runs once, here, with any Exception discarded.
     */
    private static class StubCallback implements Handler.Callback {

        private Handler handler;

        public StubCallback(Handler handler) {
            this.handler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            if(handler!=null) {
                try {
                    handler.handleMessage(msg);
                }catch (Exception e) {}
                return true;
            }
            return false;
        }
    }

    /**
     * Walks JobService.mEngine to its mHandler by reflection and installs a StubCallback. The
     * instanceof check keeps repeated binds of the same service from wrapping the handler twice.
     * Below Lollipop, when any field is null, or when a reflective step throws, the service is
     * left as it is.
     */
    private void fixJobService(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (service instanceof JobService) {
            JobService jobService = (JobService) service;
            try {
                JobServiceEngine engine = Reflection.of(jobService).get("mEngine");
                if (engine != null) {
                    Handler handler = Reflection.of(engine).get("mHandler");
                    if (handler != null) {
                        Handler.Callback callback = Reflection.of(handler).get("mCallback");
                        if (!(callback instanceof StubCallback)) {
                            StubCallback stubCallback = new StubCallback(handler);
                            Reflection.of(handler).set("mCallback", stubCallback);
                        }
                    }
                }
            }catch (Exception e) {}
        }
    }

    /**
     * On O and later, when asked, builds a silent low-importance channel and a notification from
     * HostConfig. It then puts this service in the foreground by calling setServiceForeground
     * directly on the interface held by the hooked activity binder.
     */
    private void fixRequireForeground(boolean requireForeground) {
        if (!requireForeground) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(
                getApplicationContext(), HiddenForeNotification.CHANNEL_ONE_ID);
        builder.setSmallIcon(HostConfig.get().getNotificationIcon());
        builder.setContentTitle(HostConfig.get().getNotificationTitle());
        builder.setContentText(HostConfig.get().getNotificationText());

        // The platform accepts re-creating a channel with an existing id, so repeated calls keep a
        // single channel.
        NotificationChannel channel= new NotificationChannel(HiddenForeNotification.CHANNEL_ONE_ID,
                HiddenForeNotification.CHANNEL_ONE_NAME,
                NotificationManager.IMPORTANCE_LOW);
        channel.enableVibration(false);
        channel.setVibrationPattern(null);
        channel.setSound(null,null);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(channel);
        }

        // Tapping the notification sends a broadcast to NotificationClickReceiver.
        PendingIntent pend = PendingIntent.getBroadcast(
                this,
                0,
                new Intent(ServiceProxyImpl.this, NotificationClickReceiver.class),
                0);
        builder.setContentIntent(
                pend
        );
        // Only a binder already replaced by an ActivityManagerBinder is used; otherwise nothing is
        // posted, and reflective failures are swallowed.
        IBinder binder = ServiceCache.sCache.get().get("activity");
        if (binder instanceof ActivityManagerBinder) {
            IInterface iInterface = ((ActivityManagerBinder) binder).getInterface();
            if (iInterface != null) {
                try {
                    // mClassName and mToken are this Service's own private fields, giving the
                    // component and token the activity manager knows it by; 0x0ADD is passed as
                    // the fixed notification id.
                    String className = Reflection.of(this).get("mClassName");
                    IBinder mToken = Reflection.of(this).get("mToken");
                    Reflection.of(iInterface).call("setServiceForeground",
                            new ComponentName(this, className),
                            mToken,
                            0x0ADD, builder.build(),
                            0);
                } catch (Exception e) {}
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        client = VirtualClient.get();
        // The readiness check and attach run under the same monitor as other code that locks the
        // client.
        synchronized (client) {
            createServiceProxyWhenReady();
        }
    }

    /**
     * Idempotent: attaches this Service to ServiceManager at most once, and only after
     * client.isReady(); until then serviceManager stays null and the attach is retried on the next
     * start or bind.
     */
    private void createServiceProxyWhenReady() {
        if(client.isReady()) {
            if (serviceManager == null) {
                serviceManager = ServiceManager.get();
                serviceManager.attachService(this);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The platform delivers a null intent when it restarts a sticky service; with no wrapped
        // target there is nothing to run, so the start is dropped.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        ProxyIntent.Target target = ProxyIntent.parseStart(intent);
        if(target!=null) {
            try {
                // When the caller fails verification, the start is still handed to the client, and
                // this proxy enters the foreground unconditionally and then stops itself.
                if (!client.verifyCaller(this, target.token,
                        HostConfig.hostPackage,
                        target.info.packageName,
                        target.info.processName)) {
                    client.dispatchStart(this, target.token, target.intent);
                    fixRequireForeground(true);
                    stopSelf();
                    return START_NOT_STICKY;
                }
                String action = target.intent == null ? null : target.intent.getAction();
                // Targets whose action begins with com.google.android.chimera are not started at
                // all.
                if (action != null && action.startsWith("com.google.android.chimera")) {
                    return START_NOT_STICKY;
                }
                // The requireForeground extra on the wrapping intent decides whether the proxy
                // enters the foreground before the target runs.
                fixRequireForeground(intent.getBooleanExtra("requireForeground", false));
                createServiceProxyWhenReady();
                // A target meant for another process is passed back to the client rather than
                // loaded here.
                if (!TextUtils.equals(target.info.processName, VirtualClient.getProcessName())) {
                    client.dispatchStart(this, target.token, target.intent);
                    return START_NOT_STICKY;
                }
                // The real service is loaded once per user and kept in its ServiceState, so later
                // starts reuse it.
                ServiceManager.ServiceState serviceState = serviceManager.getServiceState(target.userId, true);
                if (!serviceState.isCreated()) {
                    serviceState.setRecord(client.loadService(target.userId, target.info, serviceState));
                }
                if (serviceState.isCreated()) {
                    serviceState.setAlive(true);
                    serviceState.prepareStart();
                    Service service = serviceState.getService();
                    // The extras are read with the target's class loader so its Parcelable types
                    // resolve.
                    ProxyIntent.setClassLoader(target.intent, serviceState.getService().getClassLoader());
                    int rtn = service.onStartCommand(target.intent, flags, serviceState.getStartFlags());
                    // A sticky restart would bring back a null intent, which the check above
                    // drops. Redelivery brings back the wrapping intent and so the target; every
                    // other result passes through unchanged.
                    if (rtn == Service.START_STICKY) {
                        rtn = Service.START_REDELIVER_INTENT;
                    }
                    return rtn;
                }
            }catch (Exception e) {
            }catch (Error e) {}
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            ProxyIntent.Target target = ProxyIntent.parseBind(intent);
            if(target!=null) {
                // Unlike a failed start, a failed verification here stops the proxy without
                // dispatching, and returns no binder.
                if(!client.verifyCaller(this, target.token,
                        HostConfig.hostPackage,
                        target.info.packageName,
                        target.info.processName)) {
                    stopSelf();
                    return null;
                }
                createServiceProxyWhenReady();
                // before the client is ready there is no service manager, and the bind fails
                if(serviceManager != null && TextUtils.equals(target.info.processName, VirtualClient.getProcessName())) {
                    ServiceManager.ServiceState serviceState = serviceManager.getServiceState(target.userId, true);
                    // A user state of 0 with no service loaded yet refuses the bind instead of
                    // loading the service.
                    if (serviceManager.getState(target.userId) == 0
                            && !serviceState.isCreated()) {
                        return null;
                    }
                    if (!serviceState.isCreated()) {
                        serviceState.setRecord(client.loadService(target.userId, target.info, serviceState));
                    }
                    if (serviceState.isCreated()) {
                        // JobService targets get their engine handler wrapped before the bind.
                        fixJobService(serviceState.getService());
                        Intent intentStub = target.intent;
                        intentStub.setExtrasClassLoader(serviceState.getService().getClassLoader());
                        // The outer intent's type is the key passed here, and onUnbind passes the
                        // same type to unbindService, so both must keep it.
                        IBinder binder = serviceState.bindService(intent.getType(), intentStub);
                        serviceState.release();
                        // The caller receives the target binder paired with the target's
                        // ComponentName.
                        return new BindServiceProxy(new ComponentName(target.info.packageName, target.info.name), binder).asBinder();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinds are forwarded only once the client is ready; returning false means the platform
        // won't call onRebind on this proxy.
        if (client.isReady()) {
            if (intent != null) {
                ProxyIntent.Target target = ProxyIntent.parseBind(intent);
                if(target!=null) {
                    ServiceManager serviceManager = ServiceManager.get();
                    serviceManager.unbindService(intent.getType(), target.userId, target.intent);
                }
            }
        }
        return false;
    }

    @Override
    public void onTrimMemory(int level) {
        if (serviceManager != null) {
            serviceManager.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (serviceManager != null) {
            serviceManager.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        if (serviceManager != null) {
            serviceManager.onLowMemory();
        }
    }

    /**
     * Factory that swaps a local service binder for a wrapper, chosen by the binder's interface
     * descriptor.
     */
    private interface LocalServiceFetcher {

        Binder getLocalServiceProxy(Binder service);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (serviceManager != null) {
            // Passing null detaches this Service from the manager.
            serviceManager.attachService((Service) null);
        }
        // In a plugin process, the whole process exits once the proxy is destroyed.
        if (VirtualClient.isPluginProcess()) {
            System.exit(0);
        }
    }

    /**
     * IServiceProxy handed to whoever binds the proxy. It reports the target component and binder,
     * substituting a wrapper when the binder is local and its descriptor has a registered fetcher.
     */
    private static class BindServiceProxy extends IServiceProxy.Stub {
        private ComponentName componentName;
        /**
         * Static map, filled once by the static initializer and only read afterwards.
         */
        private final static Map<String, LocalServiceFetcher> sLocalServiceFetchers = new HashMap<>();
        private IBinder service;

        public BindServiceProxy(ComponentName componentName, IBinder service) {
            this.componentName = componentName;
            // Only in-process Binder objects are looked up by descriptor; remote binders are kept
            // unchanged.
            if (service instanceof Binder) {
                Binder binder = (Binder) service;
                LocalServiceFetcher fetcher = sLocalServiceFetchers.get(binder.getInterfaceDescriptor());
                if (fetcher != null) {
                    this.service = fetcher.getLocalServiceProxy(binder);
                } else {
                    this.service = service;
                }
            } else {
                this.service = service;
            }
        }

        static {
            registerLocalServiceFetchers();
        }

        private static void registerLocalServiceFetchers() {
            // Account authenticator binders are wrapped so that their transactions run with
            // calling uid 1000.
            sLocalServiceFetchers.put("android.accounts.IAccountAuthenticator", new LocalServiceFetcher() {
                @Override
                public Binder getLocalServiceProxy(Binder service) {
                    return new FakeCallingIdentityProxy(1000, service);
                }
            });
        }

        @Override
        public IBinder getServiceInterface() {
            return service;
        }

        @Override
        public ComponentName getServiceComponent() {
            return componentName;
        }
    }

    /**
     * Forwards every transaction to the wrapped service under a fixed calling identity; descriptor
     * and local-interface lookups go straight to the service.
     */
    private static class FakeCallingIdentityProxy extends Binder {
        private Binder service;

        private long fakeIdentity;

        public FakeCallingIdentityProxy(int callingUid, Binder service) {
            int pid = android.os.Process.myPid();
            // Packs the uid into the high 32 bits and this process's pid into the low 32 bits, the
            // layout restoreCallingIdentity reads. For example, uid 1000 and pid 1234 give 1000 *
            // 4294967296 + 1234 = 4294967297234.
            fakeIdentity = (((long) callingUid) << 32 | pid);
            this.service = service;
        }

        @Override
        public void attachInterface(IInterface owner, String descriptor) {
            service.attachInterface(owner, descriptor);
        }

        @Override
        public String getInterfaceDescriptor() {
            return service.getInterfaceDescriptor();
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The real caller's identity is saved first and restored in finally, so the
            // substituted identity lasts for this one transact only, even if it throws.
            long token = Binder.clearCallingIdentity();
            try {
                Binder.restoreCallingIdentity(fakeIdentity);
                return service.transact(code, data, reply, flags);
            } finally {
                Binder.restoreCallingIdentity(token);
            }
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return service.queryLocalInterface(descriptor);
        }
    }
}
