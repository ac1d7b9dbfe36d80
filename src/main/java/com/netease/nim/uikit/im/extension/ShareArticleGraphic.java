package com.netease.nim.uikit.im.extension;

/**
 * A shared article: title, summary and thumbnail.
 */
public class ShareArticleGraphic extends CustomAttachment {
    private String title;
    private String content;
    private String thumbnail;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
