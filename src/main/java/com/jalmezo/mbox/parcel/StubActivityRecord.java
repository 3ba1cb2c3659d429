package com.jalmezo.mbox.parcel;

import android.content.Intent;
import android.content.pm.ActivityInfo;

/**
 * The guest activity a stub activity slot stands for, read from the extras of the stub's intent:
 * the guest's own intent, its activity info and the box user it runs for.
 */
public class StubActivityRecord {
    public Intent intent;
    public ActivityInfo info;
    public int userId;

    public StubActivityRecord(Intent stub) {
        this.intent = stub.getParcelableExtra("_ES_|_intent_");
        this.info = stub.getParcelableExtra("_ES_|_info_");
        this.userId = stub.getIntExtra("_ES_|_user_id_", 0);
    }
}
