/*
 * Holds the display and download state of one listed app: name, package, icon address, progress
 * and the waiting, loading and opened flags. It moves between components as a Parcelable and to
 * and from JSON through its getters and setters. The installer in this program changes the same
 * instance in place while lists hold it.
 */
package com.lorrodex.sdk.beans;

import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One app as listed on the home screen. Two beans are the same app when their packages match; the
 * logo is neither parcelled nor written to JSON.
 */
public class AppBean implements Parcelable {
    private String name;
    private String pkg;
    private String icon_url;
    /**
     * A percentage. The installer writes 0 to 99 while copying and sets 100 only once the install
     * has returned.
     */
    private int progress;
    private boolean waiting;
    private boolean loading;
    private boolean opened;
    private Drawable logo;

    public AppBean() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, and each boolean travels as
     * an int where nonzero means true. Changing one side without the other shifts every later
     * field.
     */
    protected AppBean(Parcel in) {
        name = in.readString();
        pkg = in.readString();
        icon_url = in.readString();
        progress = in.readInt();
        waiting = in.readInt() != 0;
        loading = in.readInt() != 0;
        opened = in.readInt() != 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    /**
     * Kept out of fastjson in both directions, so a bean parsed from saved JSON has a null logo
     * until one is set.
     */
    @JSONField(serialize = false, deserialize = false)
    public Drawable getLogo() {
        return logo;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setLogo(Drawable logo) {
        this.logo = logo;
    }

    @Override
    public boolean equals(Object obj) {
        // Only pkg is compared, so beans with different progress or names are still equal. This
        // lets a list's indexOf find the row for an updated copy. Two beans with a null pkg are
        // equal.
        return obj instanceof AppBean && TextUtils.equals(pkg, ((AppBean) obj).pkg);
    }

    @Override
    public int hashCode() {
        // Derived from pkg alone, with 0 for null, which keeps it consistent with equals.
        return pkg == null ? 0 : pkg.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(pkg);
        dest.writeString(icon_url);
        dest.writeInt(progress);
        dest.writeInt(waiting ? 1 : 0);
        dest.writeInt(loading ? 1 : 0);
        dest.writeInt(opened ? 1 : 0);
    }

    /**
     * The Parcelable contract requires a creator under this exact field name.
     */
    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel source) {
            return new AppBean(source);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
}
