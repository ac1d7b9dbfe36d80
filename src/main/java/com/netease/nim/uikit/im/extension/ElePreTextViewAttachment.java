package com.netease.nim.uikit.im.extension;

import com.netease.nim.uikit.im.Medication;

import java.util.List;

/**
 * A prescription: the patient, its date, its drugs (num of them) and url, its page.
 */
public class ElePreTextViewAttachment extends CustomAttachment {
    private String patientName;
    private String time;
    private String presTime;
    private List<Medication> drugs;
    private int num;
    private String url;

    public String getPatientName() {
        return patientName;
    }

    public String getTime() {
        return time;
    }

    public String getPresTime() {
        return presTime;
    }

    public List<Medication> getDrugs() {
        return drugs;
    }

    public int getNum() {
        return num;
    }

    public String getUrl() {
        return url;
    }
}
