package com.netease.nim.uikit.im.extension;

/**
 * A result notice: the description, then the info in infoColor ("#RRGGBB"); a tap opens linkUrl.
 */
public class PlainColorTextViewResultAttachment extends CustomAttachment {
    private String describe;
    private String info;
    private String infoColor;
    private String linkUrl;

    public String getDescribe() {
        return describe;
    }

    public String getInfo() {
        return info;
    }

    public String getInfoColor() {
        return infoColor;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
