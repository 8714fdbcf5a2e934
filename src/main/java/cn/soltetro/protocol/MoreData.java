/*
 * Paging marker that stores "next_page" in id without calling the base parse, so getKey gives
 * "more_2" for next_page "2"; a null object keeps the previous id.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class MoreData extends GeneralBaseData{
	private static final long serialVersionUID = 1L;

	public MoreData(){
		
	}
	
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			id = JsonUtils.getString(obj, "next_page");
		}
		printMe();
	}

	private void printMe(){
		AppLog.logDebug("printMe " + getClass().getName());
		AppLog.logDebug("printMe next_page: " + id);
	}
	
	@Override
	public String getKey() {
		return "more_" + id;
	}
	
	
}
