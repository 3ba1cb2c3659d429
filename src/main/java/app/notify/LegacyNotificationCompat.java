/*
 * Pre-Lollipop variant; it creates a store once the base constructor finishes.
 */
package app.notify;

class LegacyNotificationCompat extends NotificationCompat2 {
    LegacyNotificationCompat() { new CompatStore(this); }
}
