package com.jalmezo.mbox.client.stub;

/**
 * The channel of the low-importance notification the stub services show while in the foreground.
 */
public class HiddenForeNotification {
    public static final String CHANNEL_ONE_ID = "hidden_fore_notification";
    public static final String CHANNEL_ONE_NAME = "Background service";
}
