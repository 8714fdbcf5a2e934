/*
 * Parses a news list entry into the base fields plus rid, then fixes type at 58 after the base
 * parse so that it overrides any parsed type.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class NewsListData extends GeneralBaseData {
	
	private static final long serialVersionUID = 2;
	
	public String rid; 

	@Override
	public void parse(JSONObject json) {
		if(json == null)
			return;
		
		super.parse(json);
		rid = JsonUtils.getString(json, "rid");
		type = 58;
	}

	@Override
	public String getKey() {
		return null;
	}  
}
