// Stand-in for the IM SDK's CustomMessageConfig (com.netease.nimlib.sdk.msg.model): per-message switches.
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    /** Whether the message adds to its session's unread count. */
    public boolean enableUnreadCount = true;
}
