/*
 * Singer model with type code 114. parse reads the full form through the base parse plus pic,
 * while parse_special reads the short keys sid, sn, p and si.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class SingerData extends GeneralBaseData {

    private static final long serialVersionUID = 2L;

    public String pic = "";

    public SingerData() {
        type = 114;
    }

    public void parse(JSONObject obj)
    {
        // A null obj leaves every field unset.
        if (obj != null) {
            super.parse(obj);

            pic = JsonUtils.getString(obj, "pic");
        }
    }

    @Override
    public String getKey() {
        return null;
    }

    /**
     * 解析新的数据
     */
	public void parse_special(JSONObject jsonObj) {
		id = JsonUtils.getString(jsonObj, "sid");
		name = JsonUtils.getString(jsonObj, "sn");
		pic = JsonUtils.getString(jsonObj, "p");	
		introduction = JsonUtils.getString(jsonObj, "si");
	}
}
