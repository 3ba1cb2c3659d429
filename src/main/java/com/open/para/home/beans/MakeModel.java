/*
 * Holds home-screen data: a banner URL, a package key, an int value and a list of titled app
 * groups. Two setters also persist their value through PrefsStore, so filling the model updates
 * stored settings as a side effect. Each Apps group is Parcelable, so it can be written to and
 * rebuilt from a Parcel.
 */
package com.open.para.home.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrodex.sdk.beans.AppBean;
import com.lorrodex.sdk.storage.PrefsStore;
import com.open.para.base.listener.BaseModel;

import java.util.List;

public class MakeModel implements BaseModel {
    private int aplsp;
    private String banner_url;
    private String pk;

    private List<Apps> list;

    public int getAplsp() {
        return this.aplsp;
    }

    public String getBanner_url() {
        return this.banner_url;
    }

    public List<Apps> getList() {
        return this.list;
    }

    public String getPk() {
        return this.pk;
    }

    /**
     * Besides setting the field, this writes the value to PrefsStore as the retry count, so the
     * stored value changes each time this setter runs.
     */
    public void setAplsp(int param) {
        this.aplsp = param;
        PrefsStore.setRetryCount(param);
    }

    public void setBanner_url(String param) {
        this.banner_url = param;
    }

    public void setList(List<Apps> list) {
        this.list = list;
    }

    /**
     * Also writes the value to PrefsStore as the package key, so setting pk has a lasting side
     * effect.
     */
    public void setPk(String param) {
        this.pk = param;
        PrefsStore.setPackageKey(param);
    }

    /**
     * One titled group of apps with an int repeat value. It is parcelled as title, then repeat,
     * then the app list.
     */
    public static class Apps implements Parcelable{
        private int repeat;
        private String title;
        private List<AppBean> apps;


        public Apps() {
        }

        public Apps(String title, List<AppBean> beans) {
            this.title = title;
            this.apps = beans;
        }

        public List<AppBean> getApps() {
            return apps;
        }

        public int getRe() {
            return repeat;
        }

        /**
         * True only when repeat is 0, which is also the value for a new group on which setRe was
         * never called.
         */
        public boolean getRePeat() {
            return repeat == 0;
        }

        public String getTitle() {
            return title;
        }

        public void setApps(List<AppBean> list) {
            this.apps = list;
        }

        public void setRe(int re) {
            this.repeat = re;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order (title, repeat, apps) must match the read order in Apps(Parcel);
            // changing one without the other puts values into the wrong fields.
            dest.writeString(this.title);
            dest.writeInt(this.repeat);
            dest.writeTypedList(this.apps);
        }

        protected Apps(Parcel in) {
            this.title = in.readString();
            this.repeat = in.readInt();
            // The list is rebuilt with AppBean.CREATOR, and a null list written by writeTypedList
            // reads back as null.
            this.apps = in.createTypedArrayList(AppBean.CREATOR);
        }

        public static final Creator<Apps> CREATOR = new Creator<Apps>() {
            @Override
            public Apps createFromParcel(Parcel source) {
                return new Apps(source);
            }

            @Override
            public Apps[] newArray(int size) {
                return new Apps[size];
            }
        };
    }
}
