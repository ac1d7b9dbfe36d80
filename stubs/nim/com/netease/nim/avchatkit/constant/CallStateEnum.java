// Stand-in for the call kit's CallStateEnum (com.netease.nim.avchatkit.constant): the kind of a call.
package com.netease.nim.avchatkit.constant;

public enum CallStateEnum {
    AUDIO, VIDEO
}
