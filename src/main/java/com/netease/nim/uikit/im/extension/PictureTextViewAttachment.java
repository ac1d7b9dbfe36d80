/*
 * Holds the patient's case with no setters; CustomAttachment.toJson writes each field with Gson as
 * a JSON key of the same name.
 */
package com.netease.nim.uikit.im.extension;

/**
 * The patient's case: name, sex, age, description and pictures (imageUrl, comma-separated).
 */
public class PictureTextViewAttachment extends CustomAttachment {
    private String name;
    private String sex;
    /**
     * Age is text, not a number, so no range is checked here.
     */
    private String age;
    private String describe;
    /**
     * Every picture shares this one string; any split on commas is left to whoever reads it.
     */
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getDescribe() {
        return describe;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
