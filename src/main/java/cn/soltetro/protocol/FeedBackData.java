/*
 * Reads the "echo" string from a feedback reply object; a null object leaves echo empty, and the
 * value is logged in both cases.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedBackData  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String echo = "";
	
	public void parse(JSONObject json){
		if(json != null){
			echo = JsonUtils.getString(json, "echo");
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
		AppLog.logDebug("printMe echo: "+echo);
	}
}
