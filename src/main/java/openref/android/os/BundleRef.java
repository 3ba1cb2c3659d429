package openref.android.os;

import android.os.Parcel;

import openref.RefClass;
import openref.RefField;

/**
 * BaseBundle's parcelled data, where the bundle keeps its contents until first read.
 */
public class BundleRef {
    public static final Class<?> TYPE = RefClass.load("android.os.BaseBundle");
    public static final RefField<Parcel> mParcelledData = new RefField<>(TYPE, "mParcelledData");
}
