/*
 * Holds one tag from the getTags reply: after the base fields, parse reads "text" and "name", and
 * getKey returns null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class GetTagsData extends GeneralBaseData{
	private static final long serialVersionUID = 1L;

	public String name;
	public String text;

	public GetTagsData(){
		
	}
	
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			super.parse(obj);
			text = JsonUtils.getString(obj, "text");
			name = JsonUtils.getString(obj, "name");
		}
	}

	@Override
	public String getKey() {
		return null;
	}
}
