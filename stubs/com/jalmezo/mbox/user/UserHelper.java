// Stand-in for the box engine's UserHelper: the stand-in box has one user, user 0, which every
// component runs for.
package com.jalmezo.mbox.user;

public class UserHelper {

    public static int currentUserId() {
        return 0;
    }
}
