/*
 * On construction, builds a local string map and a marker.
 */
package app.notify;

import java.util.HashMap;

class CompatStore {
    CompatStore(NotificationCompat2 owner) {
        HashMap<String, String> map = new HashMap<>();
        CompatMarker marker = new CompatMarker();
    }
}
