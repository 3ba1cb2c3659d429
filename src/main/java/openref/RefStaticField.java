package openref;

/**
 * A static field of a framework class.
 */
public class RefStaticField<T> extends RefField<T> {
    public RefStaticField(Class<?> type, String name) {
        super(type, name);
    }

    public T get() {
        return get(null);
    }
}
