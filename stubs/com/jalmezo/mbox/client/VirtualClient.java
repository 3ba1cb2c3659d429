// Stand-in for the box engine's VirtualClient: the engine's side in each process. The stand-in
// engine runs every guest process inside the host's one process, starts what belongs elsewhere
// through the host context, and loads a guest service by its class name from the host's class
// loader, attached to the host context.
package com.jalmezo.mbox.client;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.jalmezo.mbox.client.core.HostConfig;
import com.jalmezo.mbox.client.ipc.ServiceManager;

import java.lang.reflect.Method;

import openref.android.app.ActivityThreadRef;

public class VirtualClient {
    private static final VirtualClient sInstance = new VirtualClient();

    public static VirtualClient get() {
        return sInstance;
    }

    public Context getHostContext() {
        return HostConfig.get().getContext();
    }

    public static String getProcessName() {
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = Application.getProcessName();
        }
        return name != null ? name : HostConfig.get().getContext().getPackageName();
    }

    public boolean isReady() {
        return getHostContext() != null;
    }

    /**
     * Guest processes are not started apart from the host, so no process is a plugin process.
     */
    public static boolean isPluginProcess() {
        return false;
    }

    /**
     * The guest process runs in the host process, which is always up.
     */
    public boolean ensureProcess(Context context, int vpid, int hostMode, String packageName, String processName) {
        return true;
    }

    /**
     * A stub service only serves starts and binds addressed to the host app that runs it.
     */
    public boolean verifyCaller(Service service, IBinder token, String hostPackage, String packageName, String processName) {
        return TextUtils.equals(service.getPackageName(), hostPackage);
    }

    /**
     * Passes a start this stub service does not serve on to the guest's own intent.
     */
    public void dispatchStart(Service service, IBinder token, Intent intent) {
        if (intent != null) {
            getHostContext().startService(intent);
        }
    }

    /**
     * Creates the guest service: its class, loaded from the host's class loader, is instantiated,
     * attached to the host context and created. Null when the class cannot be loaded or created.
     */
    public Service loadService(int userId, ServiceInfo info, ServiceManager.ServiceState state) {
        Context host = getHostContext();
        try {
            Service service = (Service) host.getClassLoader().loadClass(info.name).newInstance();
            attach(service, host, info.name);
            service.onCreate();
            return service;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void attach(Service service, Context host, String className) throws Exception {
        Application application = (Application) host.getApplicationContext();
        for (Method method : Service.class.getDeclaredMethods()) {
            if (method.getName().equals("attach") && method.getParameterTypes().length == 6) {
                method.setAccessible(true);
                method.invoke(service, host, ActivityThreadRef.currentActivityThread.call(), className,
                        new Binder(), application, activityManager());
                return;
            }
        }
        Method attachBaseContext = android.content.ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attachBaseContext.setAccessible(true);
        attachBaseContext.invoke(service, host);
    }

    private static Object activityManager() {
        try {
            Method getService = Class.forName("android.app.ActivityManager").getDeclaredMethod("getService");
            return getService.invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
