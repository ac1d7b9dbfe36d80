package com.netease.nim.uikit.im.extension;

/**
 * A shared article: title, summary, thumbnail and the article's link, which a tap opens.
 */
public class ShareArticleGraphic extends CustomAttachment {
    private String title;
    private String content;
    private String thumbnail;
    private String linkUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
