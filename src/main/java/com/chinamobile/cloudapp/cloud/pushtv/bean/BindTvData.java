package com.chinamobile.cloudapp.cloud.pushtv.bean;

import java.io.Serializable;

/**
 * 绑定的电视: a row of pushEquiment.jsp's list (cid, imei, cna).
 */
public class BindTvData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** cid */
    private String id;
    /** the TV's imei */
    private String imei;
    /** cna */
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
