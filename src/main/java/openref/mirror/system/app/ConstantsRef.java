package openref.mirror.system.app;

import openref.RefClass;

/**
 * The framework's internal layout ids.
 */
public class ConstantsRef {
    public static final Class<?> TYPE = RefClass.load("com.android.internal.R$layout");
}
