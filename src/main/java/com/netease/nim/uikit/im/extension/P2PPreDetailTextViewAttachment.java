package com.netease.nim.uikit.im.extension;

/**
 * A prescription notice on white.
 */
public class P2PPreDetailTextViewAttachment extends CustomAttachment {
    private String describe;

    public String getDescribe() {
        return describe;
    }
}
