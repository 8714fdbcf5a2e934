/*
 * Builds the parameter string for the list request, which always holds a single tid of "5" in the
 * format CommUtils.appendParam produces.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 获取专区列表数据的js协议请求参数json组装类
 */
public class UpGetVipListData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();

        CommUtils.appendParam(sb, "tid", "5");
        return sb.toString();

    }
}
