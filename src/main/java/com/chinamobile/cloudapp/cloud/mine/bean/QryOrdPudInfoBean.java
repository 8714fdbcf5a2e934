package com.chinamobile.cloudapp.cloud.mine.bean;

import java.io.Serializable;

/**
 * 已订购产品查询 (qryOrdPudInfo): result code and messages, and the ordered products in outData.
 */
public class QryOrdPudInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private String resCode;
    private String resMsg;
    private String detailMsg;
    private SYdscOrdQryBean outData;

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

    public SYdscOrdQryBean getOutData() {
        return outData;
    }

    public void setOutData(SYdscOrdQryBean outData) {
        this.outData = outData;
    }
}
