package openref;

import java.lang.reflect.Method;

/**
 * A static method of a framework class, looked up by its parameter types.
 */
public class RefStaticMethod<T> {
    private final Method method;

    public RefStaticMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        method = RefClass.findMethod(type, name, parameterTypes);
    }

    @SuppressWarnings("unchecked")
    public T call(Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return (T) method.invoke(null, args);
        } catch (Exception e) {
            return null;
        }
    }
}
