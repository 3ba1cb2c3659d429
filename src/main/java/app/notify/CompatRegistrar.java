/*
 * Created with its owning compat instance while that instance is constructed, and holds no state.
 */
package app.notify;

class CompatRegistrar {
    CompatRegistrar(NotificationCompat2 owner) {}
}
