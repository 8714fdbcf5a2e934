package com.chinamobile.cloudapp.cloud.mine.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 单项详情
 */
public class FreeInfoItemBean implements Serializable {

    /**
     * 服务描述
     */
    @JSONField(name = "SERVICE")
    private String sERVICE;

    /**
     * BUSI_CODE has no description and is kept as the raw text received.
     */
    @JSONField(name = "BUSI_CODE")
    private String bUSI_CODE;

    /**
     * Read as an int, unlike the String FEE_TYPE in BUSI_INFOItemBean. A missing key leaves 0,
     * which cannot be told apart from a sent 0.
     */
    @JSONField(name = "FEE_TYPE")
    private int fEE_TYPE;

    /**
     * 使用时间
     */
    @JSONField(name = "OPR_TIME")
    private String oPR_TIME;

    /**
     * PAY_USED is separate from USED, and nothing here relates the two.
     */
    @JSONField(name = "PAY_USED")
    private int pAY_USED;

    /**
     * 类别
     */
    @JSONField(name = "CATEGORY")
    private String cATEGORY;

    /**
     * 计费周期
     */
    @JSONField(name = "BILL_DAY")
    private String bILL_DAY;

    /**
     * TOTAL, REMAIN and USED are independent ints. Nothing keeps REMAIN equal to TOTAL minus USED:
     * with TOTAL 100 and USED 30, REMAIN holds whatever was sent, not necessarily 70.
     */
    @JSONField(name = "TOTAL")
    private int tOTAL;

    /**
     * 剩余量
     */
    @JSONField(name = "REMAIN")
    private int rEMAIN;

    /**
     * 优先级
     */
    @JSONField(name = "PRIORITY")
    private int pRIORITY;

    /**
     * 子优先级
     */
    @JSONField(name = "SUB_PRIORITY")
    private int sUB_PRIORITY;

    /**
     * 使用量
     */
    @JSONField(name = "USED")
    private int uSED;

    /**
     * 产品名称
     */
    @JSONField(name = "PROD_PRC_NAME")
    private String pROD_PRC_NAME;

    /**
     * PREMONTH_FLAG is an int with no named values, and an absent key reads as 0.
     */
    @JSONField(name = "PREMONTH_FLAG")
    private int pREMONTH_FLAG;

    /**
     * 自定义名称
     */
    @JSONField(name = "PROD_PRC_NAME_REAL")
    private String pROD_PRC_NAME_REAL;

    /**
     * 优惠编号
     */
    @JSONField(name = "FREE_CODE")
    private String fREE_CODE;

    /**
     * BILL_CODE, MODE_CODE, FAV_CODE and FAV_FLAG are kept as text, so a FAV_FLAG check must
     * compare strings, unlike the int flags here.
     */
    @JSONField(name = "BILL_CODE")
    private String bILL_CODE;

    /**
     * 生效时间
     */
    @JSONField(name = "BILL_EFFTIME")
    private String bILL_EFFTIME;

    /**
     * 失效时间
     */
    @JSONField(name = "BILL_EXPTIME")
    private String bILL_EXPTIME;

    @JSONField(name = "MODE_CODE")
    private String mODE_CODE;

    @JSONField(name = "FAV_CODE")
    private String fAV_CODE;

    @JSONField(name = "FAV_FLAG")
    private String fAV_FLAG;

    /**
     * 计费类型
     */
    @JSONField(name = "TYPE")
    private int tYPE;

    /**
     * 计费类型名称
     */
    @JSONField(name = "TYPE_NAME")
    private String tYPE_NAME;

    /**
     * 时间戳
     */
    @JSONField(name = "STMP")
    private String sTMP;

    /**
     * 开始时间
     */
    @JSONField(name = "BEGIN_TIME")
    private String bEGIN_TIME;

    /**
     * 结束时间
     */
    @JSONField(name = "END_TIME")
    private String eND_TIME;

    /**
     * 月度总使用量
     */
    @JSONField(name = "YM_TOTAL")
    private int yM_TOTAL;

    /**
     * 月度使用量
     */
    @JSONField(name = "YM_USED")
    private int yM_USED;

    /**
     * 月度剩余量
     */
    @JSONField(name = "YM_REMAIN")
    private int yM_REMAIN;

    /**
     * CARRY_FLAG is an int like PREMONTH_FLAG, and an absent key reads as 0.
     */
    @JSONField(name = "CARRY_FLAG")
    private int cARRY_FLAG;

    /**
     * 额度实例ID
     */
    @JSONField(name = "PRODPRCINS_ID")
    private long pRODPRCINS_ID;

    /**
     * 年月
     */
    @JSONField(name = "YEAR_MONTH")
    private String yEAR_MONTH;


    /**
     * 获取 自定义名称 的值。
     *
     * @return 自定义名称 的值
     */
    public String getPROD_PRC_NAME_REAL() {
        // PROD_PRC_NAME_REAL comes from its own key and does not fall back to PROD_PRC_NAME when
        // empty.
        return pROD_PRC_NAME_REAL;
    }

    /**
     * 设置 自定义名称 的值。
     *
     * @param pROD_PRC_NAME_REAL 自定义名称的值
     */
    public void setPROD_PRC_NAME_REAL(String pROD_PRC_NAME_REAL) {
        this.pROD_PRC_NAME_REAL = pROD_PRC_NAME_REAL;
    }

    /**
     * Amounts are ints, so values above 2147483647 in the response cannot be held here.
     */
    public int getTOTAL() {
        return tOTAL;
    }

    public void setTOTAL(int tOTAL) {
        this.tOTAL = tOTAL;
    }

    /**
     * 获取 使用量 的值。
     *
     * @return 使用量 的值
     */
    public int getUSED() {
        return uSED;
    }

    /**
     * 设置 使用量 的值。
     *
     * @param uSED 使用量的值
     */
    public void setUSED(int uSED) {
        this.uSED = uSED;
    }

    /**
     * 获取 剩余量 的值。
     *
     * @return 剩余量 的值
     */
    public int getREMAIN() {
        return rEMAIN;
    }

    /**
     * 设置 剩余量 的值。
     *
     * @param rEMAIN 剩余量的值
     */
    public void setREMAIN(int rEMAIN) {
        this.rEMAIN = rEMAIN;
    }

    public int getPAY_USED() {
        return pAY_USED;
    }

    public void setPAY_USED(int pAY_USED) {
        this.pAY_USED = pAY_USED;
    }

    /**
     * 获取 产品名称 的值。
     *
     * @return 产品名称 的值
     */
    public String getPROD_PRC_NAME() {
        return pROD_PRC_NAME;
    }

    /**
     * 设置 产品名称 的值。
     *
     * @param pROD_PRC_NAME 产品名称的值
     */
    public void setPROD_PRC_NAME(String pROD_PRC_NAME) {
        this.pROD_PRC_NAME = pROD_PRC_NAME;
    }

    /**
     * 获取 时间戳 的值。
     *
     * @return 时间戳 的值
     */
    public String getSTMP() {
        // STMP is kept as text and is not parsed into a time.
        return sTMP;
    }

    /**
     * 设置 时间戳 的值。
     *
     * @param sTMP 时间戳的值
     */
    public void setSTMP(String sTMP) {
        this.sTMP = sTMP;
    }

    public String getFAV_CODE() {
        return fAV_CODE;
    }

    public void setFAV_CODE(String fAV_CODE) {
        this.fAV_CODE = fAV_CODE;
    }

    public String getBILL_CODE() {
        return bILL_CODE;
    }

    public void setBILL_CODE(String bILL_CODE) {
        this.bILL_CODE = bILL_CODE;
    }

    /**
     * 获取 优惠编号 的值。
     *
     * @return 优惠编号 的值
     */
    public String getFREE_CODE() {
        return fREE_CODE;
    }

    /**
     * 设置 优惠编号 的值。
     *
     * @param fREE_CODE 优惠编号的值
     */
    public void setFREE_CODE(String fREE_CODE) {
        this.fREE_CODE = fREE_CODE;
    }

    public String getMODE_CODE() {
        return mODE_CODE;
    }

    public void setMODE_CODE(String mODE_CODE) {
        this.mODE_CODE = mODE_CODE;
    }

    public String getFAV_FLAG() {
        return fAV_FLAG;
    }

    public void setFAV_FLAG(String fAV_FLAG) {
        this.fAV_FLAG = fAV_FLAG;
    }

    /**
     * 获取 计费类型 的值。
     *
     * @return 计费类型 的值
     */
    public int getTYPE() {
        // TYPE and TYPE_NAME come from separate keys and are not cross-checked, so a code and its
        // name can disagree.
        return tYPE;
    }

    /**
     * 设置 计费类型 的值。
     *
     * @param tYPE 计费类型的值
     */
    public void setTYPE(int tYPE) {
        this.tYPE = tYPE;
    }

    /**
     * 获取 计费类型名称 的值。
     *
     * @return 计费类型名称 的值
     */
    public String getTYPE_NAME() {
        return tYPE_NAME;
    }

    /**
     * 设置 计费类型名称 的值。
     *
     * @param tYPE_NAME 计费类型名称的值
     */
    public void setTYPE_NAME(String tYPE_NAME) {
        this.tYPE_NAME = tYPE_NAME;
    }

    /**
     * 获取 年月 的值。
     *
     * @return 年月 的值
     */
    public String getYEAR_MONTH() {
        // YEAR_MONTH is plain text with no format enforced here.
        return yEAR_MONTH;
    }

    /**
     * 设置 年月 的值。
     *
     * @param yEAR_MONTH 年月的值
     */
    public void setYEAR_MONTH(String yEAR_MONTH) {
        this.yEAR_MONTH = yEAR_MONTH;
    }

    /**
     * 获取 计费周期 的值。
     *
     * @return 计费周期 的值
     */
    public String getBILL_DAY() {
        // BILL_DAY is stored as text, so any day arithmetic must parse it first.
        return bILL_DAY;
    }

    /**
     * 设置 计费周期 的值。
     *
     * @param bILL_DAY 计费周期的值
     */
    public void setBILL_DAY(String bILL_DAY) {
        this.bILL_DAY = bILL_DAY;
    }

    public String getBUSI_CODE() {
        return bUSI_CODE;
    }

    public void setBUSI_CODE(String bUSI_CODE) {
        this.bUSI_CODE = bUSI_CODE;
    }

    /**
     * 获取 额度实例ID 的值。
     *
     * @return 额度实例ID 的值
     */
    public long getPRODPRCINS_ID() {
        // This is a long, so instance IDs beyond the int range keep their full value.
        return pRODPRCINS_ID;
    }

    /**
     * 设置 额度实例ID 的值。
     *
     * @param pRODPRCINS_ID 额度实例ID的值
     */
    public void setPRODPRCINS_ID(long pRODPRCINS_ID) {
        this.pRODPRCINS_ID = pRODPRCINS_ID;
    }

    /**
     * 获取 开始时间 的值。
     *
     * @return 开始时间 的值
     */
    public String getBEGIN_TIME() {
        // BEGIN_TIME and END_TIME are separate from the BILL_ times and are also unchecked text.
        return bEGIN_TIME;
    }

    /**
     * 设置 开始时间 的值。
     *
     * @param bEGIN_TIME 开始时间的值
     */
    public void setBEGIN_TIME(String bEGIN_TIME) {
        this.bEGIN_TIME = bEGIN_TIME;
    }

    /**
     * 获取 结束时间 的值。
     *
     * @return 结束时间 的值
     */
    public String getEND_TIME() {
        return eND_TIME;
    }

    /**
     * 设置 结束时间 的值。
     *
     * @param eND_TIME 结束时间的值
     */
    public void setEND_TIME(String eND_TIME) {
        this.eND_TIME = eND_TIME;
    }

    /**
     * 获取 生效时间 的值。
     *
     * @return 生效时间 的值
     */
    public String getBILL_EFFTIME() {
        // Effective and expiry times are strings, and nothing checks that BILL_EFFTIME comes
        // before BILL_EXPTIME.
        return bILL_EFFTIME;
    }

    /**
     * 设置 生效时间 的值。
     *
     * @param bILL_EFFTIME 生效时间的值
     */
    public void setBILL_EFFTIME(String bILL_EFFTIME) {
        this.bILL_EFFTIME = bILL_EFFTIME;
    }

    /**
     * 获取 失效时间 的值。
     *
     * @return 失效时间 的值
     */
    public String getBILL_EXPTIME() {
        return bILL_EXPTIME;
    }

    /**
     * 设置 失效时间 的值。
     *
     * @param bILL_EXPTIME 失效时间的值
     */
    public void setBILL_EXPTIME(String bILL_EXPTIME) {
        this.bILL_EXPTIME = bILL_EXPTIME;
    }

    /**
     * 获取 使用时间 的值。
     *
     * @return 使用时间 的值
     */
    public String getOPR_TIME() {
        // OPR_TIME is text as received, with no format or time zone applied.
        return oPR_TIME;
    }

    /**
     * 设置 使用时间 的值。
     *
     * @param oPR_TIME 使用时间的值
     */
    public void setOPR_TIME(String oPR_TIME) {
        this.oPR_TIME = oPR_TIME;
    }

    public int getPREMONTH_FLAG() {
        return pREMONTH_FLAG;
    }

    public void setPREMONTH_FLAG(int pREMONTH_FLAG) {
        this.pREMONTH_FLAG = pREMONTH_FLAG;
    }

    public int getCARRY_FLAG() {
        return cARRY_FLAG;
    }

    public void setCARRY_FLAG(int cARRY_FLAG) {
        this.cARRY_FLAG = cARRY_FLAG;
    }

    /**
     * 获取 月度总使用量 的值。
     *
     * @return 月度总使用量 的值
     */
    public int getYM_TOTAL() {
        // YM_TOTAL, YM_USED and YM_REMAIN are also read independently; YM_REMAIN is not derived
        // from the other two.
        return yM_TOTAL;
    }

    /**
     * 设置 月度总使用量 的值。
     *
     * @param yM_TOTAL 月度总使用量的值
     */
    public void setYM_TOTAL(int yM_TOTAL) {
        this.yM_TOTAL = yM_TOTAL;
    }

    /**
     * 获取 月度使用量 的值。
     *
     * @return 月度使用量 的值
     */
    public int getYM_USED() {
        return yM_USED;
    }

    /**
     * 设置 月度使用量 的值。
     *
     * @param yM_USED 月度使用量的值
     */
    public void setYM_USED(int yM_USED) {
        this.yM_USED = yM_USED;
    }

    /**
     * 获取 月度剩余量 的值。
     *
     * @return 月度剩余量 的值
     */
    public int getYM_REMAIN() {
        return yM_REMAIN;
    }

    /**
     * 设置 月度剩余量 的值。
     *
     * @param yM_REMAIN 月度剩余量的值
     */
    public void setYM_REMAIN(int yM_REMAIN) {
        this.yM_REMAIN = yM_REMAIN;
    }

    /**
     * 获取 类别 的值。
     *
     * @return 类别 的值
     */
    public String getCATEGORY() {
        // CATEGORY is free text, and the bean does not restrict it to known values.
        return cATEGORY;
    }

    /**
     * 设置 类别 的值。
     *
     * @param cATEGORY 类别的值
     */
    public void setCATEGORY(String cATEGORY) {
        this.cATEGORY = cATEGORY;
    }

    /**
     * 获取 服务描述 的值。
     *
     * @return 服务描述 的值
     */
    public String getSERVICE() {
        return sERVICE;
    }

    /**
     * 设置 服务描述 的值。
     *
     * @param sERVICE 服务描述的值
     */
    public void setSERVICE(String sERVICE) {
        this.sERVICE = sERVICE;
    }

    public int getFEE_TYPE() {
        return fEE_TYPE;
    }

    public void setFEE_TYPE(int fEE_TYPE) {
        this.fEE_TYPE = fEE_TYPE;
    }

    /**
     * 获取 优先级 的值。
     *
     * @return 优先级 的值
     */
    public int getPRIORITY() {
        // PRIORITY and SUB_PRIORITY are only stored; this bean does no ordering of items.
        return pRIORITY;
    }

    /**
     * 设置 优先级 的值。
     *
     * @param pRIORITY 优先级的值
     */
    public void setPRIORITY(int pRIORITY) {
        this.pRIORITY = pRIORITY;
    }

    /**
     * 获取 子优先级 的值。
     *
     * @return 子优先级 的值
     */
    public int getSUB_PRIORITY() {
        return sUB_PRIORITY;
    }

    /**
     * 设置 子优先级 的值。
     *
     * @param sUB_PRIORITY 子优先级的值
     */
    public void setSUB_PRIORITY(int sUB_PRIORITY) {
        this.sUB_PRIORITY = sUB_PRIORITY;
    }
}
