/*
 * Wraps one target object. get, set and call each find the member by walking up from the object's
 * runtime class, make it accessible and then act on the target. Lookup failures and access errors
 * come out as unchecked RuntimeException. For call, the exception thrown by the invoked method is
 * rethrown wrapped, with the InvocationTargetException layer removed.
 */
package com.jalmezo.mbox.helper.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes fields and calls methods of an object by name, private ones included. Members
 * are looked up in the object's class first, then in each superclass.
 */
public class Reflection {
    /**
     * Must be non-null, since every lookup starts from object.getClass().
     */
    private final Object object;

    private Reflection(Object object) {
        this.object = object;
    }

    public static Reflection of(Object object) {
        return new Reflection(object);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String name) {
        try {
            // The cast to T is unchecked here, so a wrong T fails with ClassCastException at the
            // caller's assignment.
            return (T) findField(name).get(object);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void set(String name, Object value) {
        try {
            findField(name).set(object, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T call(String name, Object... args) {
        Method method = findMethod(name, args);
        try {
            // The varargs array is passed through as the argument list, so primitive values arrive
            // boxed and invoke unboxes them.
            return (T) method.invoke(object, args);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InvocationTargetException e) {
            // The cause is rethrown so callers see the target method's own exception rather than
            // the reflective wrapper.
            throw new RuntimeException(e.getCause());
        }
    }

    private Field findField(String name) {
        // The walk stops at the first match, so a field in a subclass shadows a field of the same
        // name higher up.
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new RuntimeException("No field " + name + " in " + object.getClass().getName());
    }

    private Method findMethod(String name, Object[] args) {
        for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass()) {
            // The first declared method with a matching name and accepted arguments wins.
            // getDeclaredMethods has no set order, so which overload is picked is not fixed when
            // several accept the same arguments.
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new RuntimeException("No method " + name + " in " + object.getClass().getName());
    }

    private static boolean accepts(Class<?>[] parameterTypes, Object[] args) {
        if (parameterTypes.length != args.length) {
            return false;
        }
        for (int i = 0; i < args.length; i++) {
            // For example, an int parameter is boxed to Integer, so an Integer argument is
            // accepted for it.
            Class<?> type = box(parameterTypes[i]);
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null) {
                if (parameterTypes[i].isPrimitive()) {
                    return false;
                }
            } else if (!type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        // Only void is left among the primitives at this point, and void is never a parameter
        // type.
        return Void.class;
    }
}
