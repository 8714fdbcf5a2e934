package com.chinamobile.cloudapp.cloud.utils;

import com.lanvezo.app.analytics.Md5Util;

/**
 * MD5签名
 */
public class Md5Utils {

    /**
     * The MD5 of str as 32 lower-case hex digits; "" for null.
     */
    public static String md5Hex(String str) {
        return str == null ? "" : Md5Util.md5(str);
    }
}
