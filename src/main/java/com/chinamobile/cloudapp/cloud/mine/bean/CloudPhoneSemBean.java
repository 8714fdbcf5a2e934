package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 号段查询 (cloudPhoneSem) of a phone number: where the number belongs.
 */
public class CloudPhoneSemBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 归属省份 */
    private String province;
    /** 运营商 */
    private String operator;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
