/*
 * Value key naming a notification by user, package, id and tag. NotificationService uses it as its
 * record map key, so equals and hashCode must agree.
 */
package app.notify;

import android.text.TextUtils;

class NotificationKey {
    public int userId;
    public String pkg;
    public int id;
    public String tag;

    public NotificationKey(int userId, String pkg, int id, String tag) {
        this.userId = userId;
        this.pkg = pkg;
        this.id = id;
        this.tag = tag;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NotificationKey) {
            NotificationKey other = (NotificationKey) obj;
            // A null package or tag matches only another null.
            return this.userId == other.userId && this.id == other.id
                    && TextUtils.equals(this.pkg, other.pkg)
                    && TextUtils.equals(this.tag, other.tag);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Sums the parts, and a null string adds nothing. Example: user 0, id 7 and a null tag
        // give 7 plus the package hash. Keys that are equal always produce equal sums.
        int hashCode = this.userId + this.id;
        if (pkg != null) {
            hashCode += pkg.hashCode();
        }
        if (tag != null) {
            hashCode += tag.hashCode();
        }
        return hashCode;
    }
}
