/*
 * Holds one entry of the stackable cloud order query result, which fastjson fills from the
 * BUSI_INFO array of BUSI_INFOListBean. Each field is a String tied by @JSONField to its
 * upper-case JSON key. Dates, fees and the FEE_TYPE flag therefore arrive as raw text, and nothing
 * here parses or checks them. The getters and setters only store and return values.
 */
package com.chinamobile.cloudapp.cloud.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 可叠加云订购信息bean
 */
public class BUSI_INFOItemBean implements Serializable {

    /**
     * 商品名称
     */

    @JSONField(name = "BUSI_NAME")
    private String bUSI_NAME;

    /**
     * 订购时间
     */

    @JSONField(name = "ORDER_TIME")
    private String oRDER_TIME;

    /**
     * 生效时间
     */

    @JSONField(name = "VALID_DATE")
    private String vALID_DATE;

    /**
     * 失效时间
     */

    @JSONField(name = "EXPIRE_DATE")
    private String eXPIRE_DATE;

    /**
     * 到期是否继续包月标志： 0：不续
     * 1：续包月
     */

    @JSONField(name = "FEE_TYPE")
    private String fEE_TYPE;

    /**
     * 业务类型
     */

    @JSONField(name = "BUSINESS_TYPE")
    private String bUSINESS_TYPE;

    /**
     * 合作伙伴平台标识
     */

    @JSONField(name = "SPID")
    private String sPID;

    /**
     * SP账号统一标识
     */

    @JSONField(name = "BIZCODE")
    private String bIZCODE;

    /**
     * BUSI_CODE, BUSI_FEE and BUSI_TYPE are separate keys from BIZCODE and BUSINESS_TYPE, so a
     * payload that carries only one key of a similar pair leaves the other field null.
     */
    @JSONField(name = "BUSI_CODE")
    private String bUSI_CODE;

    /**
     * The fee stays text, so a caller that sums or compares fees must parse it and handle a null
     * or non-numeric value itself.
     */
    @JSONField(name = "BUSI_FEE")
    private String bUSI_FEE;

    @JSONField(name = "BUSI_TYPE")
    private String bUSI_TYPE;


    public String getBUSI_NAME() {
        return bUSI_NAME;
    }

    public void setBUSI_NAME(String bUSI_NAME) {
        this.bUSI_NAME = bUSI_NAME;
    }

    public String getORDER_TIME() {
        return oRDER_TIME;
    }

    public void setORDER_TIME(String oRDER_TIME) {
        this.oRDER_TIME = oRDER_TIME;
    }

    public String getVALID_DATE() {
        return vALID_DATE;
    }

    public void setVALID_DATE(String vALID_DATE) {
        this.vALID_DATE = vALID_DATE;
    }

    public String getEXPIRE_DATE() {
        return eXPIRE_DATE;
    }

    public void setEXPIRE_DATE(String eXPIRE_DATE) {
        this.eXPIRE_DATE = eXPIRE_DATE;
    }

    public String getFEE_TYPE() {
        return fEE_TYPE;
    }

    /**
     * FEE_TYPE is a String here, so the renewal flag described above must be compared as the text
     * "0" or "1", not as a number.
     */
    public void setFEE_TYPE(String fEE_TYPE) {
        this.fEE_TYPE = fEE_TYPE;
    }

    public String getBUSINESS_TYPE() {
        return bUSINESS_TYPE;
    }

    public void setBUSINESS_TYPE(String bUSINESS_TYPE) {
        this.bUSINESS_TYPE = bUSINESS_TYPE;
    }

    public String getSPID() {
        return sPID;
    }

    public void setSPID(String sPID) {
        this.sPID = sPID;
    }

    public String getBIZCODE() {
        return bIZCODE;
    }

    public void setBIZCODE(String bIZCODE) {
        this.bIZCODE = bIZCODE;
    }

    public String getBUSI_CODE() {
        return bUSI_CODE;
    }

    public void setBUSI_CODE(String bUSI_CODE) {
        this.bUSI_CODE = bUSI_CODE;
    }

    public String getBUSI_FEE() {
        return bUSI_FEE;
    }

    public void setBUSI_FEE(String bUSI_FEE) {
        this.bUSI_FEE = bUSI_FEE;
    }

    public String getBUSI_TYPE() {
        return bUSI_TYPE;
    }

    public void setBUSI_TYPE(String bUSI_TYPE) {
        this.bUSI_TYPE = bUSI_TYPE;
    }
}
