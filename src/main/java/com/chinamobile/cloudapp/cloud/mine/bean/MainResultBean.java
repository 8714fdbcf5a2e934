package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * A reply of the operator's account services: its result code and messages, and its outData (T).
 */
public abstract class MainResultBean<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 结果码, "0" for success */
    private String resCode;
    /** 结果说明 */
    private String resMsg;
    private String detailMsg;
    private T outData;

    public String getResCode() {
        return resCode;
    }

    public void setResCode(String resCode) {
        this.resCode = resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public void setResMsg(String resMsg) {
        this.resMsg = resMsg;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

    public T getOutData() {
        return outData;
    }

    public void setOutData(T outData) {
        this.outData = outData;
    }
}
