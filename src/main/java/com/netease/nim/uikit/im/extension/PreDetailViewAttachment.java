/*
 * Carries one custom message's patient details and medication list as read-only values: no setter
 * or constructor here assigns the fields, so an unfilled one reads as null, and getList returns
 * the stored list object itself.
 */
package com.netease.nim.uikit.im.extension;

import com.netease.nim.uikit.im.Medication;

import java.util.List;

/**
 * A prescription's detail: the patient and the drugs; patientUrl is the full page.
 */
public class PreDetailViewAttachment extends CustomAttachment {
    private String patientName;
    private String sex;
    private String age;
    private String patientDesc;
    private List<Medication> list;
    private String patientUrl;

    public String getPatientName() {
        return patientName;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getPatientDesc() {
        return patientDesc;
    }

    public List<Medication> getList() {
        return list;
    }

    public String getPatientUrl() {
        return patientUrl;
    }
}
