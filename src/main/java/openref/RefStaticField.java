package openref;

import java.lang.reflect.Field;

/**
 * A static field of a framework class.
 */
public class RefStaticField<T> {
    private final Field field;

    public RefStaticField(Class<?> type, String name) {
        field = RefClass.findField(type, name);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (field == null) {
            return null;
        }
        try {
            return (T) field.get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
