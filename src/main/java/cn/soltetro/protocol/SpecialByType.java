package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Payload of the "special by type" action (type 56): the resource type whose specials are
 * listed, the live to open first, if any, and the title shown.
 */
public class SpecialByType extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public String rtp = "";
	public String live_id = "";
	public String l_title = "";

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			rtp = JsonUtils.getString(json, "rtp");
			live_id = JsonUtils.getString(json, "live_id");
		}
	}

	@Override
	public String getKey() {
		return rtp + "_" + live_id;
	}
}
