/*
 * Builds paged request parameters for the list tied to one id, rid, which starts empty.
 * getUploadString appends pno, pse and rid in that order through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 根据专题id获取列表数据
 */
public class UpCNGetNewsListBySelectedData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int pno = 1;
    public String rid = ""; //推荐位id
    public String pse = "20";


    public String getUploadString() {
        StringBuffer sb = new StringBuffer();
        CommUtils.appendParam(sb, "pno", "" + pno);
        CommUtils.appendParam(sb, "pse", pse);
        // rid is appended even when it is still the empty default.
        CommUtils.appendParam(sb, "rid", rid);
        return sb.toString();
    }
}
