/*
 * Owner of an album, read field by field from one JSON object; MusicData.parse creates one for
 * each element of its "owner" array.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MusicOwner implements Serializable {

    private static final long serialVersionUID = 1L;
    
    public String register_name = "";
    public String nickname = "";
    public String user_photo = "";
    public String role = "";
    
    public void parse(JSONObject obj)
    {
        if (obj != null)
        {
            register_name = JsonUtils.getString(obj, "register_name");
            nickname = JsonUtils.getString(obj, "nickname");
            user_photo = JsonUtils.getString(obj, "user_photo");
            // role comes from the key "user". A null obj leaves every field at "".
            role = JsonUtils.getString(obj, "user");
        }
    }
}
