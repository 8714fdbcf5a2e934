package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

/**
 * Payload of the "shared" action (type 40): what to share and where to (shareto: "1" to "6").
 */
public class SharedData extends GeneralBaseData {
	private static final long serialVersionUID = 1L;
	public String shareto = "";
	public String title = "";
	public String subTitle = "";
	public String share_url = "";
	public String image_url = "";
	public String play_url = "";

	@Override
	public void parse(JSONObject json) {
		super.parse(json);
		if (json != null) {
			shareto = JsonUtils.getString(json, "shareto");
			title = name;
			subTitle = JsonUtils.getString(json, "subtitle");
			share_url = JsonUtils.getString(json, "share_url");
			image_url = JsonUtils.getString(json, "image_url");
			play_url = JsonUtils.getString(json, "play_url");
		}
	}

	@Override
	public String getKey() {
		return id + "_" + share_url;
	}
}
