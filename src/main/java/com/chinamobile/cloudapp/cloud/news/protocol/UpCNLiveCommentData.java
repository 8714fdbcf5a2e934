/*
 * Builds paged request parameters for the list tied to rid. getUploadString appends pno (starting
 * at 1), pse ("20") and rid (starting empty) in that order through CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

public class UpCNLiveCommentData implements Serializable {

    private static final long serialVersionUID = 1L;

    public int pno = 1;
    public String pse = "20";
    public String rid = "";

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();
        // Concatenating with "" turns the int page number into the string appendParam takes.
        CommUtils.appendParam(sb, "pno", "" + pno);
        CommUtils.appendParam(sb, "pse", pse);
        CommUtils.appendParam(sb, "rid", rid);
        return sb.toString();
    }
}
