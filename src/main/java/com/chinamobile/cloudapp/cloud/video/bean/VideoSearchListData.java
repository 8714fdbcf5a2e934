/*
 * Parses one search result, keeping drama_type and the raw pic value as the logo after the
 * superclass reads the shared fields. It can then be turned into a VideoPlayData or
 * EpisodePlayData that carries only logo, id and name.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class VideoSearchListData extends GeneralBaseData {

    public String drama_type = "";

    private static final long serialVersionUID = 3L;

    public VideoSearchListData() {

    }
    
    @Override
    public void parse(JSONObject json){
		if (json != null) {
			super.parse(json);
			this.drama_type = JsonUtils.getString(json, "drama_type");
			// pic is stored whole as the logo, without splitting on "|".
			logo = JsonUtils.getString(json, "pic");
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

    @Override
    public String getKey() {
        return null;
    }
    
    /**
     * Only logo, id and name are copied, so the result has no pricing or badge fields and its
     * isVip returns false.
     */
    public VideoPlayData toVideopPlayData() {
		VideoPlayData data = new VideoPlayData();
		data.type = 54;
		data.logo = logo;
		data.id = id;
		data.name = name;
		return data;
	}
	
	public EpisodePlayData toEpisodeData() {
		EpisodePlayData data = new EpisodePlayData();
		data.type = 55;
		data.logo = logo;
		data.id = id;
		data.name = name;
		return data;
	}

}
