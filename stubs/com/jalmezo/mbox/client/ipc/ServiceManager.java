// Stand-in for the box engine's client-side service manager: keeps, per box user, the state of the
// guest service a stub service hosts, and passes starts, binds, unbinds and the memory and
// configuration callbacks on to the guest service itself.
package com.jalmezo.mbox.client.ipc;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_RUNNING = 1;

    private static final ServiceManager sInstance = new ServiceManager();
    private final Map<Integer, ServiceState> states = new HashMap<>();

    public static ServiceManager get() {
        return sInstance;
    }

    /**
     * The stub service the guest services run in, or null once it is destroyed; every guest runs
     * in the host process here, so nothing needs it.
     */
    public void attachService(Service service) {
    }

    public synchronized ServiceState getServiceState(int userId, boolean create) {
        ServiceState state = states.get(userId);
        if (state == null && create) {
            state = new ServiceState(this, userId);
            states.put(userId, state);
        }
        return state;
    }

    /**
     * STATE_RUNNING while the user has a service state, STATE_NONE otherwise.
     */
    public synchronized int getState(int userId) {
        return states.containsKey(userId) ? STATE_RUNNING : STATE_NONE;
    }

    public void unbindService(String type, int userId, Intent intent) {
        ServiceState state = getServiceState(userId, false);
        if (state != null) {
            state.unbindService(type, intent);
            state.release();
        }
    }

    public void onTrimMemory(int level) {
        for (Service service : createdServices()) {
            service.onTrimMemory(level);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (Service service : createdServices()) {
            service.onConfigurationChanged(newConfig);
        }
    }

    public void onLowMemory() {
        for (Service service : createdServices()) {
            service.onLowMemory();
        }
    }

    private synchronized List<Service> createdServices() {
        List<Service> services = new ArrayList<>();
        for (ServiceState state : states.values()) {
            if (state.isCreated()) {
                services.add(state.getService());
            }
        }
        return services;
    }

    private synchronized void removeState(ServiceState state) {
        if (states.get(state.userId) == state) {
            states.remove(state.userId);
        }
    }

    public static class ServiceState {
        private final ServiceManager owner;
        private final int userId;
        private Service service;
        private boolean alive;
        private int startId;
        /** The binder the guest's onBind gave for each bind type, while bound. */
        private final Map<String, IBinder> bindings = new HashMap<>();

        ServiceState(ServiceManager owner, int userId) {
            this.owner = owner;
            this.userId = userId;
        }

        public synchronized boolean isCreated() {
            return service != null;
        }

        public synchronized void setRecord(Service service) {
            this.service = service;
        }

        /**
         * Alive while started; a started service outlives its bindings.
         */
        public synchronized void setAlive(boolean alive) {
            this.alive = alive;
        }

        /**
         * Takes the next start id, which getStartFlags then gives for onStartCommand.
         */
        public synchronized void prepareStart() {
            startId++;
        }

        public synchronized Service getService() {
            return service;
        }

        public synchronized int getStartFlags() {
            return startId;
        }

        /**
         * The guest's onBind runs once per bind type; later binds of that type get the same
         * binder until it is unbound.
         */
        public synchronized IBinder bindService(String type, Intent intent) {
            if (!bindings.containsKey(type)) {
                bindings.put(type, service.onBind(intent));
            }
            return bindings.get(type);
        }

        synchronized void unbindService(String type, Intent intent) {
            if (service != null && bindings.containsKey(type)) {
                bindings.remove(type);
                service.onUnbind(intent);
            }
        }

        /**
         * Destroys the guest service once it is neither started nor bound, and drops this state.
         */
        public void release() {
            Service destroyed = null;
            synchronized (this) {
                if (service != null && !alive && bindings.isEmpty()) {
                    destroyed = service;
                    service = null;
                }
            }
            if (destroyed != null) {
                destroyed.onDestroy();
                owner.removeState(this);
            }
        }
    }
}
