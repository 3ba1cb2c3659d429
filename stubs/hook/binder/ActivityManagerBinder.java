// Stand-in for the box engine's ActivityManagerBinder: the binder the engine puts in place of the
// activity manager's, wrapping the activity manager interface it forwards to.
package hook.binder;

import android.os.Binder;
import android.os.IInterface;

public class ActivityManagerBinder extends Binder {
    private final IInterface base;

    public ActivityManagerBinder(IInterface base) {
        this.base = base;
    }

    public IInterface getInterface() {
        return base;
    }
}
