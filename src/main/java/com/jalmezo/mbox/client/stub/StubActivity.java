/*
 * Relay activities that unwrap a StubActivityRecord from their launch intent and relaunch the real
 * target inside the virtual client. When the target's process name and user id match this process,
 * they make sure the ClassRegistrar hook is in place and start the inner intent directly.
 * Otherwise they hand it to LocalActivityManager together with its user id. The base class is
 * abstract and the nested subclasses add nothing, so each behaves exactly like the base and
 * differs from the others only by class name.
 */
package com.jalmezo.mbox.client.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import core.stub.ClassRegistrar;

import com.jalmezo.mbox.user.UserHelper;
import com.jalmezo.mbox.client.VirtualClient;
import com.jalmezo.mbox.client.core.HookManager;
import com.jalmezo.mbox.client.ipc.LocalActivityManager;
import com.jalmezo.mbox.parcel.StubActivityRecord;

/**
 * Abstract, so only the nested subclasses can be instantiated as activities.
 */
public abstract class StubActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no saved state is restored into the
        // stub, even when the platform recreates it.
        super.onCreate(null);
        // finish only marks the activity to close, so the relaunch below still runs, and the stub
        // leaves the back stack once onCreate returns.
        finish();
        Intent intent = getIntent();
        // The record is parsed from the launch intent; when it holds no inner intent, the stub
        // just closes without starting anything.
        StubActivityRecord stubActivityRecord = new StubActivityRecord(intent);
        if (stubActivityRecord.intent != null) {
            if (TextUtils.equals(stubActivityRecord.info.processName, VirtualClient.getProcessName())
                    && stubActivityRecord.userId == UserHelper.currentUserId()) {
                // for this process
                HookManager.get().ensureHook(ClassRegistrar.class);
                Intent realIntent = stubActivityRecord.intent;
                // The inner intent's extras are read with the host context's class loader, not
                // this process's default one.
                realIntent.setExtrasClassLoader(VirtualClient.get().getHostContext().getClassLoader());
                startActivity(realIntent);
            } else {
                // another process or user: start it through the activity manager
                LocalActivityManager.get().startActivity(stubActivityRecord.intent, stubActivityRecord.userId);
            }
        }
    }


    /**
     * Each subclass from C99 down to C0 is empty and inherits onCreate unchanged, giving one
     * hundred separate concrete activity classes in all.
     */
    public static class C99 extends StubActivity {}
    public static class C98 extends StubActivity {}
    public static class C97 extends StubActivity {}
    public static class C96 extends StubActivity {}
    public static class C95 extends StubActivity {}
    public static class C94 extends StubActivity {}
    public static class C93 extends StubActivity {}
    public static class C92 extends StubActivity {}
    public static class C91 extends StubActivity {}
    public static class C90 extends StubActivity {}
    public static class C89 extends StubActivity {}
    public static class C88 extends StubActivity {}
    public static class C87 extends StubActivity {}
    public static class C86 extends StubActivity {}
    public static class C85 extends StubActivity {}
    public static class C84 extends StubActivity {}
    public static class C83 extends StubActivity {}
    public static class C82 extends StubActivity {}
    public static class C81 extends StubActivity {}
    public static class C80 extends StubActivity {}
    public static class C79 extends StubActivity {}
    public static class C78 extends StubActivity {}
    public static class C77 extends StubActivity {}
    public static class C76 extends StubActivity {}
    public static class C75 extends StubActivity {}
    public static class C74 extends StubActivity {}
    public static class C73 extends StubActivity {}
    public static class C72 extends StubActivity {}
    public static class C71 extends StubActivity {}
    public static class C70 extends StubActivity {}
    public static class C69 extends StubActivity {}
    public static class C68 extends StubActivity {}
    public static class C67 extends StubActivity {}
    public static class C66 extends StubActivity {}
    public static class C65 extends StubActivity {}
    public static class C64 extends StubActivity {}
    public static class C63 extends StubActivity {}
    public static class C62 extends StubActivity {}
    public static class C61 extends StubActivity {}
    public static class C60 extends StubActivity {}
    public static class C59 extends StubActivity {}
    public static class C58 extends StubActivity {}
    public static class C57 extends StubActivity {}
    public static class C56 extends StubActivity {}
    public static class C55 extends StubActivity {}
    public static class C54 extends StubActivity {}
    public static class C53 extends StubActivity {}
    public static class C52 extends StubActivity {}
    public static class C51 extends StubActivity {}
    /**
     * Since none of the subclasses overrides anything, any of them produces the same relaunch, and
     * only the class name differs.
     */
    public static class C50 extends StubActivity {}
    public static class C49 extends StubActivity {}
    public static class C48 extends StubActivity {}
    public static class C47 extends StubActivity {}
    public static class C46 extends StubActivity {}
    public static class C45 extends StubActivity {}
    public static class C44 extends StubActivity {}
    public static class C43 extends StubActivity {}
    public static class C42 extends StubActivity {}
    public static class C41 extends StubActivity {}
    public static class C40 extends StubActivity {}
    public static class C39 extends StubActivity {}
    public static class C38 extends StubActivity {}
    public static class C37 extends StubActivity {}
    public static class C36 extends StubActivity {}
    public static class C35 extends StubActivity {}
    public static class C34 extends StubActivity {}
    public static class C33 extends StubActivity {}
    public static class C32 extends StubActivity {}
    public static class C31 extends StubActivity {}
    public static class C30 extends StubActivity {}
    public static class C29 extends StubActivity {}
    public static class C28 extends StubActivity {}
    public static class C27 extends StubActivity {}
    public static class C26 extends StubActivity {}
    public static class C25 extends StubActivity {}
    public static class C24 extends StubActivity {}
    public static class C23 extends StubActivity {}
    public static class C22 extends StubActivity {}
    public static class C21 extends StubActivity {}
    public static class C20 extends StubActivity {}
    public static class C19 extends StubActivity {}
    public static class C18 extends StubActivity {}
    public static class C17 extends StubActivity {}
    public static class C16 extends StubActivity {}
    public static class C15 extends StubActivity {}
    public static class C14 extends StubActivity {}
    public static class C13 extends StubActivity {}
    public static class C12 extends StubActivity {}
    public static class C11 extends StubActivity {}
    public static class C10 extends StubActivity {}
    public static class C9 extends StubActivity {}
    public static class C8 extends StubActivity {}
    public static class C7 extends StubActivity {}
    public static class C6 extends StubActivity {}
    public static class C5 extends StubActivity {}
    public static class C4 extends StubActivity {}
    public static class C3 extends StubActivity {}
    public static class C2 extends StubActivity {}
    public static class C1 extends StubActivity {}
    public static class C0 extends StubActivity {}
}
