/*
 * Reads a DJ's "sina_id" and "tencent_id" strings from a nested JSON object. With null input, both
 * stay empty strings, and the values are logged either way.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DjWeiboData implements Serializable {

	private static final long serialVersionUID = 1L;
	public String sina_id = "";
	public String tencent_id = "";
	
	public void parse(JSONObject json){
		if(json != null){
			sina_id = JsonUtils.getString(json,"sina_id" );
			tencent_id = JsonUtils.getString(json,"tencent_id" );
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
		AppLog.logDebug("printMe sina_id: "+sina_id);
		AppLog.logDebug("printMe tencent_id: "+tencent_id);
	}
}
