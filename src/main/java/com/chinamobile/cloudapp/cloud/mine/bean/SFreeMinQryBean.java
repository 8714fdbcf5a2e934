package com.chinamobile.cloudapp.cloud.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 查询当月通信套餐 message
 */
public class SFreeMinQryBean implements Serializable {

    /**
     * 计证类，1=语音 2=流量 3=短信 -1或0=全部
     */
    @JSONField(name = "BILL_TYPE")
    private int bILL_TYPE = -1;
    /**
     * 开始时间
     */
    @JSONField(name = "BEGIN_DATE")
    private int bEGIN_DATE;
    /**
     * 结束时间，精确到日
     */
    @JSONField(name = "END_DATE")
    private int eND_DATE;
    /**
     * 错误信息
     */
    @JSONField(name = "OUTMSG")
    private String oUTMSG;
    /**
     * 数量
     */
    @JSONField(name = "RECORD_COUNT")
    private int rECORD_COUNT;
    /**
     * 资源列表
     */
    @JSONField(name = "FEE_LIST")
    private FreeListBean fEE_LIST;

    /**
     * 获取 计证类，1=语音 2=流量 3=短信 -1或0=全部 的值。
     *
     * @return 计证类，1=语音 2=流量 3=短信 -1或0=全部 的值
     */
    public int getBILL_TYPE() {
        // Starts at -1, which the field comment lists as all types, so a bean that is never set
        // still asks for every type.
        return bILL_TYPE;
    }

    /**
     * 设置 计证类，1=语音 2=流量 3=短信 -1或0=全部 的值。
     *
     * @param bILL_TYPE 计证类，1=语音 2=流量 3=短信 -1或0=全部的值
     */
    public void setBILL_TYPE(int bILL_TYPE) {
        this.bILL_TYPE = bILL_TYPE;
    }

    /**
     * 获取 开始时间 的值。
     *
     * @return 开始时间 的值
     */
    public int getBEGIN_DATE() {
        // Both dates are plain ints that start at 0, and nothing here checks that BEGIN_DATE is
        // not after END_DATE.
        return bEGIN_DATE;
    }

    /**
     * 设置 开始时间 的值。
     *
     * @param bEGIN_DATE 开始时间的值
     */
    public void setBEGIN_DATE(int bEGIN_DATE) {
        this.bEGIN_DATE = bEGIN_DATE;
    }

    /**
     * 获取 结束时间，精确到日 的值。
     *
     * @return 结束时间，精确到日 的值
     */
    public int getEND_DATE() {
        return eND_DATE;
    }

    /**
     * 设置 结束时间，精确到日 的值。
     *
     * @param eND_DATE 结束时间，精确到日的值
     */
    public void setEND_DATE(int eND_DATE) {
        this.eND_DATE = eND_DATE;
    }

    /**
     * 获取 错误信息 的值。
     *
     * @return 错误信息 的值
     */
    public String getOUTMSG() {
        return oUTMSG;
    }

    /**
     * 设置 错误信息 的值。
     *
     * @param oUTMSG 错误信息的值
     */
    public void setOUTMSG(String oUTMSG) {
        this.oUTMSG = oUTMSG;
    }

    /**
     * 获取 数量 的值。
     *
     * @return 数量 的值
     */
    public int getRECORD_COUNT() {
        // RECORD_COUNT is read as sent and is not checked against the size of the FEE_INFO list.
        return rECORD_COUNT;
    }

    /**
     * 设置 数量 的值。
     *
     * @param rECORD_COUNT 数量的值
     */
    public void setRECORD_COUNT(int rECORD_COUNT) {
        this.rECORD_COUNT = rECORD_COUNT;
    }

    /**
     * 获取 资源列表 的值。
     *
     * @return 资源列表 的值
     */
    public FreeListBean getFEE_LIST() {
        // Null when FEE_LIST is missing. The item list sits one level lower, under FEE_LIST then
        // FEE_INFO.
        return fEE_LIST;
    }

    /**
     * 设置 资源列表 的值。
     *
     * @param fEE_LIST 资源列表的值
     */
    public void setFEE_LIST(FreeListBean fEE_LIST) {
        this.fEE_LIST = fEE_LIST;
    }
}
