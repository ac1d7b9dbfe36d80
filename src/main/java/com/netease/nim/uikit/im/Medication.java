package com.netease.nim.uikit.im;

/**
 * A drug of a prescription message. The prescription list reads drugName/drugNum, the prescription
 * detail name/num/url; both read spec.
 */
public class Medication {
    private String drugName;
    private String drugNum;
    private String name;
    private String num;
    private String spec;
    private String url;

    public String getDrugName() {
        return drugName;
    }

    public String getDrugNum() {
        return drugNum;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getSpec() {
        return spec;
    }

    public String getUrl() {
        return url;
    }
}
