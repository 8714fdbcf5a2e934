/*
 * Holds one list entry's five string fields, which parse copies from a JSON object; a null object
 * leaves the empty-string defaults in place.
 */
package com.chinamobile.cloudapp.cloud.mine.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 获取专区列表数据的js协议请求网络数据解析类
 */
public class GetVipListBean implements Serializable {
    
    public String pri = "";
    public String vid = "";
    public String vn = "";
    public String logo = "";
    public String vdesc = "";

    public void parse(JSONObject jsStation){
        if(jsStation != null){
            // Each key is read through JsonUtils.getString, so the value a missing key leaves
            // depends on that helper, not on the field defaults.
            pri = JsonUtils.getString(jsStation, "pri");
            vid = JsonUtils.getString(jsStation, "vid");
            vn = JsonUtils.getString(jsStation, "vn");
            logo = JsonUtils.getString(jsStation, "logo");
            vdesc = JsonUtils.getString(jsStation, "vdesc");
        }
    }
    
}
