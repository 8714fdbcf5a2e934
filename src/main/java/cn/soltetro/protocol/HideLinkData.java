package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

/**
 * Link entry that keeps only the base fields; two entries are equal when url and id match,
 * whatever the name, and getKey joins id, url and name with underscores, so "a", "u" and "n" give
 * "a_u_n".
 */
public class HideLinkData extends GeneralBaseData{
	private static final long serialVersionUID = 1L;
	public HideLinkData(){
		
	}
	
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			super.parse(obj);
		}
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean equal = false;
		if(obj instanceof HideLinkData){
			HideLinkData comD = (HideLinkData) obj;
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
