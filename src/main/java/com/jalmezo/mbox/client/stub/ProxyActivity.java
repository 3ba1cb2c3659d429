/*
 * A stub activity that the system starts in place of a guest activity. In onCreate it finishes
 * itself and relaunches the wrapped intent carried by a StubActivityRecord. It first calls
 * VirtualClient.ensureProcess. If that returns false, or the record's process name differs from
 * the current process, the launch goes through LocalActivityManager; otherwise it starts the
 * intent here after installing ProcessHook. On Android M and above each instance swaps the
 * ActivityThread's Instrumentation for a delegate that empties saved-state bundles before activity
 * creation, and onCreate puts the captured one back. The static map records each stub under a
 * package_class_userId key.
 */
package com.jalmezo.mbox.client.stub;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.PersistableBundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.jalmezo.mbox.client.core.HookManager;
import com.jalmezo.mbox.client.core.HostConfig;
import com.jalmezo.mbox.client.ipc.LocalActivityManager;
import com.jalmezo.mbox.parcel.StubActivityRecord;

import java.util.HashMap;
import java.util.Map;

import openref.android.app.ActivityThreadRef;
import openref.android.os.BundleRef;
import openref.android.os.FallbackBundleRef;

public abstract class ProxyActivity extends Activity {
    private static String TAG = "ProxyActivity";

    /**
     * Static, so all fifty stub slots in a process share it. Keys are
     * "<package>_<className>_<userId>" of the relaunched component and values are the stub that
     * launched it, so a repeat launch of the same component and user replaces the earlier entry.
     */
    private static Map<String, Activity> activityMap = new HashMap<String, Activity>();
    private Object mActivityThread = null;
    private InstrumentationDelegate newInstrumentation = null;
    private Instrumentation oldInstrumentation = null;


    /**
     * Returns the live map rather than a copy, so callers see and can change the shared state.
     */
    public static Map<String, Activity> getActivityMap() {
        return activityMap;
    }


    /**
     * Runs as the instance is constructed, so on M and above the delegate is already in place
     * before this stub's onCreate is called.
     */
    public ProxyActivity() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mActivityThread = ActivityThreadRef.currentActivityThread.call();
            hookInstrumentation();
        }
    }

    // Replaces the bundle's parcelled data with an empty parcel
    private static void clearBundle(Bundle savedInstanceState) {
        // The new parcel holds a single int 0 and is rewound to the start, so the bundle reads
        // zero entries when it next unparcels.
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(0);
        parcel.setDataPosition(0);
        // A null TYPE means that reflection target was not found, so the fallback accessor is
        // tried; if neither exists the bundle is left as it was.
        if (BundleRef.TYPE != null) {
            // The parcel currently held by the bundle is recycled before the empty one takes its
            // place.
            Parcel p = BundleRef.mParcelledData.get(savedInstanceState);
            if (p != null) {
                p.recycle();
            }
            BundleRef.mParcelledData.set(savedInstanceState, parcel);
        } else {
            if (FallbackBundleRef.TYPE != null) {
                Parcel p = FallbackBundleRef.mParcelledData.get(savedInstanceState);
                if (p != null) {
                    p.recycle();
                }
                FallbackBundleRef.mParcelledData.set(savedInstanceState, parcel);
            }
        }
    }

    private void hookInstrumentation() {
        if (mActivityThread != null) {
            // Each new instance starts with newInstrumentation null and wraps whatever
            // Instrumentation is current, which may be a delegate installed by an earlier
            // instance.
            oldInstrumentation = ActivityThreadRef.mInstrumentation.get(mActivityThread);
            if (null == newInstrumentation) {
                newInstrumentation = new InstrumentationDelegate(oldInstrumentation);
                ActivityThreadRef.mInstrumentation.set(mActivityThread, newInstrumentation);
            }
        }
    }

    /**
     * Puts back the Instrumentation this instance captured; below M all three fields stay null, so
     * nothing is done.
     */
    private void clearHookInstrumentation() {//恢复hook
        if (mActivityThread != null && oldInstrumentation != null && newInstrumentation != null) {
            ActivityThreadRef.mInstrumentation.set(mActivityThread, oldInstrumentation);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.e("onConfigurationChanged1", "" + newConfig);
    }

    private static int startCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null keeps the framework from restoring any saved state into the stub itself.
        super.onCreate(null);

        if (savedInstanceState != null) {
            // The caller's bundle is emptied as well, so it carries no stale guest state.
            clearBundle(savedInstanceState);
        }
        clearHookInstrumentation();
        // finish() is called first so the stub never shows; the relaunch below still runs in this
        // same call.
        finish();
        Intent intent = getIntent();
        StubActivityRecord stubActivityRecord = new StubActivityRecord(intent);
        // Without a wrapped guest intent the stub only finishes.
        if (stubActivityRecord.intent != null) {

            boolean needStartAppCore = com.jalmezo.mbox.client.VirtualClient.get().ensureProcess(
                    getApplicationContext(),
                    0,
                    HostConfig.hostMode,
                    stubActivityRecord.info.packageName,
                    stubActivityRecord.info.processName);
            if (!needStartAppCore) {
                LocalActivityManager.get().startActivity(stubActivityRecord.intent, stubActivityRecord.userId);
                activityMap.put(stubActivityRecord.intent.getComponent().getPackageName() + "_" + stubActivityRecord.intent.getComponent().getClassName() + "_" + stubActivityRecord.userId, this);
                return;
            }
            // A guest activity meant for another process is handed to LocalActivityManager rather
            // than started from this one.
            if (!TextUtils.equals(stubActivityRecord.info.processName, com.jalmezo.mbox.client.VirtualClient.getProcessName())) {
                LocalActivityManager.get().startActivity(stubActivityRecord.intent, stubActivityRecord.userId);
                activityMap.put(stubActivityRecord.intent.getComponent().getPackageName() + "_" + stubActivityRecord.intent.getComponent().getClassName() + "_" + stubActivityRecord.userId, this);
                return;
            }
            // ProcessHook must be in place before the guest activity starts in this process.
            HookManager.get().ensureHook(hooks.core.ProcessHook.class);

            final Intent newIntent = stubActivityRecord.intent;
            // startCount is static and is never reset here. The first launch starts at once, the
            // second waits 1000 ms, and the third and later only send event 3 to the remote
            // service and start nothing.
            startCount++;
            if (startCount > 2) {
                try {
                    HostConfig.get().getRemoteService().sendEvent(3, "", stubActivityRecord.info.packageName, stubActivityRecord.userId);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else if (startCount > 1) {
                // Inside the Runnable, this names the Runnable, so the stub is captured here for
                // the map entry.
                final ProxyActivity thisActivity = this;
                // The Handler is created on the thread running onCreate, so the delayed start runs
                // on that thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            startActivity(newIntent);
                            activityMap.put(newIntent.getComponent().getPackageName() + "_" + newIntent.getComponent().getClassName() + "_" + stubActivityRecord.userId, thisActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            } else {
                try {
                    startActivity(newIntent);
                    activityMap.put(newIntent.getComponent().getPackageName() + "_" + newIntent.getComponent().getClassName() + "_" + stubActivityRecord.userId, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the two callActivityOnCreate overloads are intercepted: each empties the bundle and
     * then forwards to the wrapped Instrumentation. All other methods use the base Instrumentation
     * class's own implementation, not the wrapped one.
     */
    private class InstrumentationDelegate extends Instrumentation {
        private Instrumentation mProxy;
        public InstrumentationDelegate(Instrumentation instrumentation) {
            this.mProxy = instrumentation;
        }

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle) {
            if (icicle != null) {
                clearBundle(icicle);
            }
            mProxy.callActivityOnCreate(activity, icicle);
        }

        @Override
        public void callActivityOnCreate(Activity activity, Bundle icicle, PersistableBundle persistentState) {
            // PersistableBundle exists from Lollipop on; below that this overload forwards
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (icicle != null) {
                    clearBundle(icicle);
                }
                mProxy.callActivityOnCreate(activity, icicle, persistentState);
            }
        }
    }


    // Stub activity slots
    public static class Activity0 extends ProxyActivity {
    }

    /**
     * Each slot adds nothing to ProxyActivity; the slots differ only by class name and all share
     * the static map and launch counter.
     */
    public static class Activity1 extends ProxyActivity {
    }

    public static class Activity2 extends ProxyActivity {
    }

    public static class Activity3 extends ProxyActivity {
    }

    public static class Activity4 extends ProxyActivity {
    }

    public static class Activity5 extends ProxyActivity {
    }

    public static class Activity6 extends ProxyActivity {
    }

    public static class Activity7 extends ProxyActivity {
    }

    public static class Activity8 extends ProxyActivity {
    }

    public static class Activity9 extends ProxyActivity {
    }

    public static class Activity10 extends ProxyActivity {
    }

    public static class Activity11 extends ProxyActivity {
    }

    public static class Activity12 extends ProxyActivity {
    }

    public static class Activity13 extends ProxyActivity {
    }

    public static class Activity14 extends ProxyActivity {
    }

    public static class Activity15 extends ProxyActivity {
    }

    public static class Activity16 extends ProxyActivity {
    }

    public static class Activity17 extends ProxyActivity {
    }

    public static class Activity18 extends ProxyActivity {
    }

    public static class Activity19 extends ProxyActivity {
    }

    public static class Activity20 extends ProxyActivity {
    }

    public static class Activity21 extends ProxyActivity {
    }

    public static class Activity22 extends ProxyActivity {
    }

    public static class Activity23 extends ProxyActivity {
    }

    public static class Activity24 extends ProxyActivity {
    }

    public static class Activity25 extends ProxyActivity {
    }

    public static class Activity26 extends ProxyActivity {
    }

    public static class Activity27 extends ProxyActivity {
    }

    public static class Activity28 extends ProxyActivity {
    }

    public static class Activity29 extends ProxyActivity {
    }

    public static class Activity30 extends ProxyActivity {
    }

    public static class Activity31 extends ProxyActivity {
    }

    public static class Activity32 extends ProxyActivity {
    }

    public static class Activity33 extends ProxyActivity {
    }

    public static class Activity34 extends ProxyActivity {
    }

    public static class Activity35 extends ProxyActivity {
    }

    public static class Activity36 extends ProxyActivity {
    }

    public static class Activity37 extends ProxyActivity {
    }

    public static class Activity38 extends ProxyActivity {
    }

    public static class Activity39 extends ProxyActivity {
    }

    public static class Activity40 extends ProxyActivity {
    }

    public static class Activity41 extends ProxyActivity {
    }

    public static class Activity42 extends ProxyActivity {
    }

    public static class Activity43 extends ProxyActivity {
    }

    public static class Activity44 extends ProxyActivity {
    }

    public static class Activity45 extends ProxyActivity {
    }

    public static class Activity46 extends ProxyActivity {
    }

    public static class Activity47 extends ProxyActivity {
    }

    public static class Activity48 extends ProxyActivity {
    }

    public static class Activity49 extends ProxyActivity {
    }
}
