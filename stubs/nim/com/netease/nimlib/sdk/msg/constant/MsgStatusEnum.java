// Stand-in for the IM SDK's MsgStatusEnum (com.netease.nimlib.sdk.msg.constant): a message's delivery status.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgStatusEnum {
    success
}
