/*
 * Builds the "getWeather" request on top of BaseProtocolPage. The caller passes an UpWeatherData,
 * and getExtParam turns its city field into the extra parameter string. The three message codes
 * declared here are handed out through the getMsgWhat overrides. parserJson keeps only the first
 * object of the returned JSON array, maps it onto WeatherData with fastjson, and stores it in
 * mData, which setData can also overwrite. File caching is switched off for this request.
 */
package com.chinamobile.cloudapp.cloud.weather.protocol;

import android.os.Handler;

import cn.soltetro.protocol.BaseProtocolPage;

import com.alibaba.fastjson.JSON;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 描述：获取天气协议
 *
 */
public class GetWeatherProtocol extends BaseProtocolPage {
    /**
     * 消息定义
     */
    public static final int MSG_WHAT_OK = 212112;
    public static final int MSG_WHAT_FAIL = 213212;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 214312;
    private static final long serialVersionUID = 1L;
    /**
     * 返回的数据
     */
    public WeatherData mData = null;

    /**
     * 请求
     *
     * @param action  接口名，如getPageAdv
     * @param upData  上传参数
     * @param handler 用来发消息的hander
     */
    public GetWeatherProtocol(String action, UpWeatherData upData, Handler handler, BaseFragmentActivity baseActivity) {
        super(action, upData, handler, baseActivity, false);
    }

    @Override
    public boolean supportCacheFile() {
        // Returning false opts this request out of the base class's file cache.
        return false;
    }

    /**
     * 解析json数据
     *
     * @return 将解析的json数据存到对应Data类中并返回，如果为空则返回null
     */
    @Override
    public Object parserJson(byte[] jsonData) {
        Object r = null;

        JSONArray jsonArray = getJsonArray(jsonData);

        // A missing array returns null at once and leaves mData untouched.
        if (jsonArray == null) {
            return r;
        }

        // An empty array skips parsing, so the method returns whatever mData held before, which is
        // null on the first call.
        if (jsonArray.length() > 0) {
            try {
                // Only element 0 is mapped; any further objects in the array are ignored.
                mData = JSON.parseObject(jsonArray.getJSONObject(0).toString(), WeatherData.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        r = mData;
        return r;
    }

    @Override
    public void setData(Object r) {
        // Any object that is not a WeatherData causes a ClassCastException here.
        mData = (WeatherData) r;
    }

    @Override
    public int getMsgWhatOk() {
        return MSG_WHAT_OK;
    }

    @Override
    public int getMsgWhatError() {
        return MSG_WHAT_FAIL;
    }

    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

    @Override
    public String getActionName() {
        return "getWeather";
    }

    @Override
    public String getExtParam(Object data) {
        // Null upload data sends an empty extra parameter.
        if (data != null) {
            UpWeatherData cData = (UpWeatherData) data;
            return cData.getUploadString();
        }
        return "";
    }
}
