/*
 * Holds the rating prompt's picture, texts, their colours and ids with no setters;
 * CustomAttachment.toJson writes each field with Gson under its own name and skips any that is
 * null.
 */
package com.netease.nim.uikit.im.extension;

/**
 * The prompt to rate a finished service.
 */
public class EvaluationNewAttachment extends CustomAttachment {
    private String urlImg;
    private String content;
    private String subTitle;
    /**
     * Both colours stay as plain text; nothing here parses or checks them.
     */
    private String contentColor;
    private String subTitleColor;
    private String infoType;
    private String commentId;

    public String getUrlImg() {
        return urlImg;
    }

    public String getContent() {
        return content;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getContentColor() {
        return contentColor;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public String getInfoType() {
        return infoType;
    }

    public String getCommentId() {
        return commentId;
    }
}
