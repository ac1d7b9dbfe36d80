/*
 * Holds a rating card's title and submission state, which the setters change in place and
 * CustomAttachment.toJson writes with Gson, one JSON key per field name.
 */
package com.netease.nim.uikit.im.extension;

/**
 * A three-choice rating card; once submitted, submitType holds the choice (1..3).
 */
public class EvaluationAttachment extends CustomAttachment {
    private String title;
    private String submitType;
    /**
     * Boxed, so it can be null as well as true or false, and Gson leaves a null out of the JSON.
     */
    private Boolean submit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubmitType() {
        return submitType;
    }

    public void setSubmitType(String submitType) {
        this.submitType = submitType;
    }

    public Boolean getSubmit() {
        return submit;
    }

    public void setSubmit(Boolean submit) {
        this.submit = submit;
    }
}
