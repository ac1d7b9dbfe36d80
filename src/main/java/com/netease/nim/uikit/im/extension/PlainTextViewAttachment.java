package com.netease.nim.uikit.im.extension;

/**
 * A plain notice across the session.
 */
public class PlainTextViewAttachment extends CustomAttachment {
    private String describe;

    public String getDescribe() {
        return describe;
    }
}
