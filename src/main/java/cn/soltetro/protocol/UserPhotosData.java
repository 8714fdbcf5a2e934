/*
 * Photo item that adds a type string to the fields parsed by BaseData.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

/**
 * 用户图片信息
 *
 */
public class UserPhotosData extends BaseData {
	private static final long serialVersionUID = 1L;
	public String type = "";
	
	
	
	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			type = JsonUtils.getString(json ,"type");
		}
		// Logging runs even when json is null, and then prints the current type.
		printMe();
	}
	private void printMe()
	{
		AppLog.logDebug("printMe "+ this.getClass().getName());
		AppLog.logDebug("printMe type: "+ type);
	}
}
