package openref.android.os;

import android.os.Parcel;

import openref.RefClass;
import openref.RefField;

/**
 * Bundle's own parcelled data, on systems without BaseBundle.
 */
public class FallbackBundleRef {
    public static final Class<?> TYPE = RefClass.load("android.os.Bundle");
    public static final RefField<Parcel> mParcelledData = new RefField<>(TYPE, "mParcelledData");
}
