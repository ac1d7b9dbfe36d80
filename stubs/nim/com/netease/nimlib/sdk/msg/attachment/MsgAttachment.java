// Stand-in for the IM SDK's MsgAttachment (com.netease.nimlib.sdk.msg.attachment): a custom message's payload.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    /** The payload as the text that travels with the message. */
    String toJson(boolean send);
}
