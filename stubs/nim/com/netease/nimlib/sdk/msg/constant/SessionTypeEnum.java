// Stand-in for the IM SDK's SessionTypeEnum (com.netease.nimlib.sdk.msg.constant): one-to-one or team session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    P2P, Team
}
