/*
 * Parses like its parent, then fixes type at 57; null input is ignored and getKey returns null.
 */
package cn.soltetro.protocol;

import org.json.JSONObject;

public class BuyTariffData extends GeneralBaseData {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 2L;

	@Override
	public void parse(JSONObject jsonData) {
		if (jsonData != null) {
			super.parse(jsonData);
			type = 57;
		}
	}

	@Override
	public String getKey() {
		return null;
	}

}
