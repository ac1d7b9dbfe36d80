/*
 * Holds the survey card's picture, subtitle, text and link with no setters, which
 * CustomAttachment.toJson writes with Gson under these field names.
 */
package com.netease.nim.uikit.im.extension;

/**
 * A survey card; a tap opens linkUrl.
 */
public class InvestigationAttachment extends CustomAttachment {
    private String patientUrlImg;
    private String patientSubTitle;
    private String content;
    /**
     * Kept as the text given; nothing here checks that it is a URL.
     */
    private String linkUrl;

    public String getPatientUrlImg() {
        return patientUrlImg;
    }

    public String getPatientSubTitle() {
        return patientSubTitle;
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
