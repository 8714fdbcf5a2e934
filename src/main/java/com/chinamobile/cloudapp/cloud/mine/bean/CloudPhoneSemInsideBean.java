package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 省内号段查询 (cloudPhoneSem, tid 1): whether the phone number is a Sichuan Mobile number.
 */
public class CloudPhoneSemInsideBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** "1": the number is a Sichuan Mobile number */
    private String inside;

    public String getInside() {
        return inside;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }
}
