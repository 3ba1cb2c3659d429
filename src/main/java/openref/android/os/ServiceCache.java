package openref.android.os;

import android.os.IBinder;

import java.util.Map;

import openref.RefClass;
import openref.RefStaticField;

/**
 * The system service binders that android.os.ServiceManager caches by name.
 */
public class ServiceCache {
    public static final Class<?> TYPE = RefClass.load("android.os.ServiceManager");
    public static final RefStaticField<Map<String, IBinder>> sCache = new RefStaticField<>(TYPE, "sCache");
}
