// Stand-in for the box engine's installer: reports the version of the box core, which for the
// stand-in engine is its own version below.
package com.lorrodex.sdk.internal;

public class BoxInstaller {
    private static final String CORE_VERSION = "1.0.0";

    public static String getCoreVersion() {
        return CORE_VERSION;
    }
}
