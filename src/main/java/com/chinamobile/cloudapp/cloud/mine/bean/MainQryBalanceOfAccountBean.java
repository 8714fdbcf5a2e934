package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 查询个人账户余额: the reply's result code and messages, and its outData.
 */
public class MainQryBalanceOfAccountBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 结果码, "0" for success */
    private String resCode;
    /** 结果说明 */
    private String resMsg;
    private String detailMsg;
    private QryBalanceOfAccountBean outData;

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

    public QryBalanceOfAccountBean getOutData() {
        return outData;
    }

    public void setOutData(QryBalanceOfAccountBean outData) {
        this.outData = outData;
    }
}
