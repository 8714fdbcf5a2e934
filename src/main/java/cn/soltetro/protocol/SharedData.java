package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Payload of the "shared" action (type 40): the item to share (name, intro, share_play_url, logo,
 * url as GeneralBaseData reads them) and where to share it (shareto: "1" to "6").
 */
public class SharedData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public String shareto = "";

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			shareto = JsonUtils.getString(json, "shareto");
		}
	}

	@Override
	public String getKey() {
		return id + "_" + share_play_url;
	}
}
