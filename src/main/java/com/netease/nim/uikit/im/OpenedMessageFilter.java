package com.netease.nim.uikit.im;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

/**
 * The unread IM messages of all sessions, which the main screen's dot shows.
 */
public class OpenedMessageFilter {
    public static int sumCount = 0;

    /** Counts the unread messages of the sessions again. */
    public static void update() {
        int sum = 0;
        for (RecentContact contact : NIMClient.getService(MsgService.class).queryRecentContactsBlock()) {
            sum += contact.getUnreadCount();
        }
        sumCount = sum;
    }
}
