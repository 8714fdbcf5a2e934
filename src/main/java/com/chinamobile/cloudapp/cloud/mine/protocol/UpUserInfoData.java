/*
 * Builds the user-info query string and sends the static user_name as both un and run; as a static
 * field, the name is shared by all instances and must be set before getUploadString.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 根据用户名查询用户信息的js协议请求参数json组装类
 *
 */
public class UpUserInfoData implements Serializable {
    private static final long serialVersionUID = 2L;
    public static String user_name;

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();

        CommUtils.appendParam(sb, "un", user_name);
        CommUtils.appendParam(sb, "run", user_name);

        return sb.toString();
    }
}
