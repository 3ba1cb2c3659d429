// Stand-in for the box engine's ClassRegistrar hook, which makes guest classes loadable in the
// host process; here only a marker class handed to HookManager.ensureHook.
package core.stub;

public class ClassRegistrar {
}
