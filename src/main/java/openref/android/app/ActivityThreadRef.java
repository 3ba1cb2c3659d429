/*
 * Reflective handles on android.app.ActivityThread: the static currentActivityThread getter and
 * the instance field that holds its Instrumentation. Each handle gives null if its class or member
 * is missing.
 */
package openref.android.app;

import android.app.Instrumentation;

import openref.RefClass;
import openref.RefField;
import openref.RefStaticMethod;

public class ActivityThreadRef {
    public static final Class<?> TYPE = RefClass.load("android.app.ActivityThread");
    public static final RefStaticMethod<Object> currentActivityThread = new RefStaticMethod<>(TYPE, "currentActivityThread");
    public static final RefField<Instrumentation> mInstrumentation = new RefField<>(TYPE, "mInstrumentation");
}
