/*
 * Builds the order string in the order tid, fsp, tcn; tid defaults to "4" and the other two to
 * empty strings, so fields left unset are passed as empty rather than null.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 专区订购的js协议请求参数json封装类
 */
public class UpVipOrderData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String tid = "4";
    public String tcn = "";
    public String fsp = "";

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();

        CommUtils.appendParam(sb, "tid", tid);
        CommUtils.appendParam(sb, "fsp", fsp);
        CommUtils.appendParam(sb, "tcn", tcn);
        return sb.toString();

    }
}
