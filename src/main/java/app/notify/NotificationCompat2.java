/*
 * Abstract base for the notification compat variants, with a static factory that picks one by API
 * level. Construction first reflects over the public fields of the referenced constants class,
 * keeping the int values of its static final fields in a list. It then creates a registrar bound
 * to the new instance. Subclass constructors run after both steps, so the store in the legacy
 * variant is created last.
 */
package app.notify;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import openref.mirror.system.app.ConstantsRef;

public abstract class NotificationCompat2 {
    /**
     * Ten only sizes the backing array at the start; the list grows past it.
     */
    private final List<Integer> constants = new ArrayList<Integer>(10);

    NotificationCompat2() {
        collectIntConstants();
        new CompatRegistrar(this);
    }

    public static NotificationCompat2 create() {
        // Both branches run the same base constructor, then the legacy constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new LollipopNotificationCompat();
        } else {
            return new LegacyNotificationCompat();
        }
    }

    // collects the values of all static final int fields of the referenced class
    private void collectIntConstants() {
        Field[] fields = ConstantsRef.TYPE.getFields();
        for (Field field : fields) {
            int modifiers = field.getModifiers();
            boolean isConstant = Modifier.isStatic(modifiers) && Modifier.isFinal(modifiers);
            if (isConstant) {
                try {
                    // Static fields need no receiver, so null is passed. A field whose type cannot
                    // be read as an int throws, and the catch skips it without ending the loop.
                    int value = field.getInt(null);
                    constants.add(value);
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
