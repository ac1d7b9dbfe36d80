// Stand-in for the IM SDK's MsgService (com.netease.nimlib.sdk.msg): sending and keeping messages.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    void sendMessage(IMMessage message, boolean resend);

    /** Keeps a message on this device only, dated {@code time}; {@code notify} tells the open session. */
    void saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    void deleteChattingHistory(IMMessage message);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    /** The sessions, the latest first. */
    List<RecentContact> queryRecentContactsBlock();
}
