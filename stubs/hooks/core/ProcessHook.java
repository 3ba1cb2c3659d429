// Stand-in for the box engine's ProcessHook, which makes the host process pass for the guest's
// process; here only a marker class handed to HookManager.ensureHook.
package hooks.core;

public class ProcessHook {
}
