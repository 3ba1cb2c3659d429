// Stand-in for the box engine's ProxyIntent: reads the guest service a stub service intent stands
// for from the intent's extras: the caller's token, the guest's ServiceInfo, the guest's own
// intent and the box user.
package core.stub;

import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;

public class ProxyIntent {
    public static final String EXTRA_TOKEN = "_ES_|_token_";
    public static final String EXTRA_INFO = "_ES_|_info_";
    public static final String EXTRA_INTENT = "_ES_|_intent_";
    public static final String EXTRA_USER_ID = "_ES_|_user_id_";

    public static class Target {
        public IBinder token;
        public ServiceInfo info;
        public Intent intent;
        public int userId;
    }

    /**
     * A start may carry no guest intent; null when the intent names no guest service.
     */
    public static Target parseStart(Intent proxy) {
        return parse(proxy);
    }

    /**
     * A bind needs the guest intent to pass to onBind; null without it.
     */
    public static Target parseBind(Intent proxy) {
        Target target = parse(proxy);
        if (target == null || target.intent == null) {
            return null;
        }
        return target;
    }

    public static void setClassLoader(Intent intent, ClassLoader classLoader) {
        if (intent != null) {
            intent.setExtrasClassLoader(classLoader);
        }
    }

    private static Target parse(Intent proxy) {
        Bundle extras = proxy.getExtras();
        if (extras == null) {
            return null;
        }
        ServiceInfo info = extras.getParcelable(EXTRA_INFO);
        if (info == null) {
            return null;
        }
        Target target = new Target();
        target.info = info;
        target.token = extras.getBinder(EXTRA_TOKEN);
        target.intent = extras.getParcelable(EXTRA_INTENT);
        target.userId = extras.getInt(EXTRA_USER_ID, 0);
        return target;
    }
}
