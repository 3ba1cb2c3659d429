/*
 * Holds one reflected field, found once at construction through RefClass.findField. get casts the
 * value unchecked, so a wrong T only fails where the caller uses the result. Access errors make
 * get return null and make set print a stack trace.
 */
package openref;

import java.lang.reflect.Field;

/**
 * An instance field of a framework class.
 */
public class RefField<T> {
    /**
     * Null when the class or the field could not be found.
     */
    private final Field field;

    public RefField(Class<?> type, String name) {
        field = RefClass.findField(type, name);
    }

    @SuppressWarnings("unchecked")
    public T get(Object obj) {
        if (field == null) {
            return null;
        }
        try {
            return (T) field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    public void set(Object obj, Object value) {
        if (field == null) {
            return;
        }
        try {
            field.set(obj, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
