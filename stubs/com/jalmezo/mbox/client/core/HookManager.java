// Stand-in for the box engine's HookManager: the engine installs each hook class into the framework
// once; this stand-in installs nothing.
package com.jalmezo.mbox.client.core;

public class HookManager {
    private static final HookManager sInstance = new HookManager();

    public static HookManager get() {
        return sInstance;
    }

    public synchronized void ensureHook(Class<?> hookClass) {
    }
}
