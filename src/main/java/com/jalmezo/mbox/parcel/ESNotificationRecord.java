package com.jalmezo.mbox.parcel;

import android.app.Notification;

/**
 * One notification a hosted package posted: the id and tag it is shown under, and the last
 * notification posted for it.
 */
public class ESNotificationRecord {
    public int id;
    public String tag;
    public Notification notification;

    public ESNotificationRecord(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }
}
