/*
 * Carries the one upload parameter for the weather request, the city field ct. getUploadString
 * renders it through CommUtils.appendParam, and GetWeatherProtocol.getExtParam sends the result.
 */
package com.chinamobile.cloudapp.cloud.weather.protocol;

import cn.soltetro.utils.CommUtils;

import java.io.Serializable;

/**
 * 描述：获取天气信息上传参数
 *
 */
public class UpWeatherData implements Serializable {

    private static final long serialVersionUID = 1L;// 序列化版本

    /**
     * 城市ID
     */
    public String ct = "";

    /**
     * 构造函数
     */
    public UpWeatherData() {

    }


    /**
     * 把对象里的字段转换成上传协议的字符串
     */
    public String getUploadString() {
        StringBuffer tmpStr = new StringBuffer();
        CommUtils.appendParam(tmpStr, "ct", ct);
        return tmpStr.toString();
    }


}
