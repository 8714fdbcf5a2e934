/*
 * Parses one friend-list record: the record id, count, record type and record id fields, plus a
 * DjData describing the DJ.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FriendsPageData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id = "";
	public String count = "";
	public String rtp = "";
	public String rec_id = "";
	
	public DjData dj = new DjData();
	
	
	public void parse(JSONObject json){
		if(json != null){
			// The DJ is parsed first from the record itself and then again from "dj_info"; if
			// dj_info yields null, the first pass's fields remain, since DjData.parse skips null
			// input.
			dj.parse(json);
			id = JsonUtils.getString(json, "id");
			count = JsonUtils.getString(json, "cou");
			rtp = JsonUtils.getString(json, "record_type");
			rec_id = JsonUtils.getString(json, "record_id");
			
			JSONObject dj_json = JsonUtils.getJSONObject(json, "dj_info");
			dj.parse(dj_json);
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
	}
}
