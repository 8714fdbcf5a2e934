/*
 * Builds the single request parameter pse, which defaults to "3", and appends it through
 * CommUtils.appendParam.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 获取各专题下的新闻列表数据
 */
public class UpCNGetSelectedNewsListData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String pse = "3";

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();
        CommUtils.appendParam(sb, "pse", pse);
        return sb.toString();
    }
}
