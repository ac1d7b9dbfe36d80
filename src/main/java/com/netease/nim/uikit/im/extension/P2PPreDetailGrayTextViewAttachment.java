package com.netease.nim.uikit.im.extension;

/**
 * A prescription notice on grey.
 */
public class P2PPreDetailGrayTextViewAttachment extends CustomAttachment {
    private String describe;

    public String getDescribe() {
        return describe;
    }
}
