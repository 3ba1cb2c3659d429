/*
 * The factory returns this variant on Lollipop or later; it inherits all behaviour.
 */
package app.notify;

import android.annotation.TargetApi;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LollipopNotificationCompat extends LegacyNotificationCompat {
}
