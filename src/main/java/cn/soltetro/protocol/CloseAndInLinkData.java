/*
 * Data type that adds nothing to GeneralBaseData parsing; getKey returns an empty string.
 */
package cn.soltetro.protocol;

import org.json.JSONObject;

public class CloseAndInLinkData extends GeneralBaseData {
	public CloseAndInLinkData() {
	}

	private static final long serialVersionUID = 1L;

	@Override
	public void parse(JSONObject jo) {
		super.parse(jo);
	}

	@Override
	public String getKey() {
		return "";
	}
}
