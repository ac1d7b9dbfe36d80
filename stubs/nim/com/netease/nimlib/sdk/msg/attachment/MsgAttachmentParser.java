// Stand-in for the IM SDK's MsgAttachmentParser (com.netease.nimlib.sdk.msg.attachment): turns a received payload into an attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String attach);
}
