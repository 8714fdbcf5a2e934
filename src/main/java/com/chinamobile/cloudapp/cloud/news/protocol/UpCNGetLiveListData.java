/*
 * Builds request parameters for a paged list: page number pno starts at 1 and page size pse at
 * "20", and getUploadString appends both through CommUtils.appendParam in that order.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpCNGetLiveListData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int pno = 1;
    public String pse = "20";

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();
        // pno is an int, so it is turned into a string by concatenation first.
        CommUtils.appendParam(sb, "pno", "" + pno);
        CommUtils.appendParam(sb, "pse", pse);
        return sb.toString();
    }
}
