// Stand-in for the box engine's HookManager: the engine installs each hook class into the framework
// once; this stand-in installs nothing and only keeps the set of hook classes ensured.
package com.jalmezo.mbox.client.core;

import java.util.HashSet;
import java.util.Set;

public class HookManager {
    private static final HookManager sInstance = new HookManager();
    private final Set<Class<?>> hooks = new HashSet<>();

    public static HookManager get() {
        return sInstance;
    }

    public synchronized void ensureHook(Class<?> hookClass) {
        hooks.add(hookClass);
    }
}
