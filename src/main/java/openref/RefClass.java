package openref;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Looks up framework classes and members by name. Every lookup gives null when the class or
 * member is absent, and the wrappers below then read null and ignore writes.
 */
public class RefClass {

    public static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (Throwable e) {
            return null;
        }
    }

    static Field findField(Class<?> type, String name) {
        if (type == null) {
            return null;
        }
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (Throwable e) {
            return null;
        }
    }

    static Method findMethod(Class<?> type, String name, Class<?>... parameterTypes) {
        if (type == null) {
            return null;
        }
        try {
            Method method = type.getDeclaredMethod(name, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }
}
