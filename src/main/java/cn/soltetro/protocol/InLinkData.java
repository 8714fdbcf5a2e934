/*
 * Link entry that adds a "js" string to the base fields and offers static checks for the ids "ad",
 * "ad1" and "sign".
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class InLinkData extends GeneralBaseData{
	public static boolean isAd(String id){
		// The literal is the receiver, so a null id returns false instead of throwing.
		return "ad".equals(id);
	}
	
	public static boolean isAd1(String id){
		return "ad1".equals(id);
	}
	
	public static boolean isSign(String id){
		return "sign".equals(id);
	}
	
	private static final long serialVersionUID = 1L;
	public String js = "";
	public InLinkData(){
		
	}
	
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			super.parse(obj);
			js = JsonUtils.getString(obj, "js");			
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if(obj instanceof InLinkData){
			InLinkData comD = (InLinkData) obj;
			// Equality uses url and id only; js and name do not count.
			if(url.equals(comD.url) && id.equals(comD.id)){
				equal = true;
			}
		}
		
		AppLog.logDebug(getClass().getName() + ".equals() " + equal);
		return equal;
	}
	@Override
	public String getKey() {
		return id + "_" + url + "_" + name;
	}
}
