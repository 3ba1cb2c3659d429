package com.open.para.app;

import com.jalmezo.mbox.server.core.local.ServiceManager;

public class PackageChecker {
    /**
     * Whether the app is installed in the box.
     */
    public static boolean isHubApp(String pkg) {
        return ServiceManager.get().isPackageInstalled(pkg, 0);
    }
}
