/*
 * Builds the login string from un and pwd. Both fields are static, so they are set on the class,
 * read by every instance, and keep their values after the request.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 用户登录的js协议请求参数json组装类
 */
public class UpUserLoginData implements Serializable {
    private static final long serialVersionUID = 2L;
    public static String user_name;
    public static String user_password;

    public String getUploadString() {
        StringBuffer sb = new StringBuffer();

        CommUtils.appendParam(sb, "un", user_name);
        CommUtils.appendParam(sb, "pwd", user_password);

        return sb.toString();
    }

}
