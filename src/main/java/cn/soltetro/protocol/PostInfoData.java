/*
 * A post record that parses only GeneralBaseData fields and returns an empty string as its key.
 */
package cn.soltetro.protocol;

import org.json.JSONObject;

/**
 * 帖子信息
 *
 */
public class PostInfoData extends GeneralBaseData {
	
	private static final long serialVersionUID = 1L;
	
	@Override
	public void parse(JSONObject json) {
		super.parse(json);
	}

	@Override
	public String getKey() {
		return "";
	}

}
