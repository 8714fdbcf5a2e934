/*
 * Holds share content read from one JSON object: title, link, comment, summary, images, site and
 * source link. Each is kept as a plain string that defaults to empty.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FirstQQData  implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title = "";
	public String url = "";
	public String comment = "";
	public String summary = "";
	public String images = "";
	public String site = "";
	public String fromurl = "";
	
	public void parse(JSONObject json){
		if(json != null){
			title = JsonUtils.getString(json, "title");
			url = JsonUtils.getString(json, "url");
			comment = JsonUtils.getString(json, "comment");
			summary = JsonUtils.getString(json, "summary");
			images = JsonUtils.getString(json, "images");
			site = JsonUtils.getString(json, "site");
			fromurl = JsonUtils.getString(json, "fromurl");
			// Logging runs only for a non-null object, so null input leaves every field at its
			// empty default with no log output.
			printMe();
		}
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
		AppLog.logDebug("printMe title: "+title);
		AppLog.logDebug("printMe url: "+url);
		AppLog.logDebug("printMe comment: "+comment);
		AppLog.logDebug("printMe summary: "+summary);
		AppLog.logDebug("printMe images: "+images);
		AppLog.logDebug("printMe site: "+site);
		AppLog.logDebug("printMe fromurl: "+fromurl);
	}
	
}
