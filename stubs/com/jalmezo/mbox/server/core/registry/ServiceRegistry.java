// Stand-in for the box engine's ServiceRegistry: the registry of the box's system services. The
// box's services (NotificationService) take it when created; it holds nothing here.
package com.jalmezo.mbox.server.core.registry;

public class ServiceRegistry {
    private static final ServiceRegistry sInstance = new ServiceRegistry();

    public static ServiceRegistry get() {
        return sInstance;
    }
}
