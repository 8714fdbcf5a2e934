/*
 * Search header item that, when given a non-null object, parses only the base fields; getKey
 * returns null.
 */
package cn.soltetro.protocol;

import org.json.JSONObject;

public class SearchAllHeaderData extends GeneralBaseData {

	private static final long serialVersionUID = 1L;

	/**
	 * Not read or written by any code here; it keeps its initial 0.
	 */
	public int HowManyPigs = 0;

	public SearchAllHeaderData() {
		super();
	}

	@Override
	public void parse(JSONObject fChannel) {
		if (fChannel != null) {
			super.parse(fChannel);
		}
		printMe();
	}

	private void printMe() {
	}

	@Override
	public String getKey() {
		return null;
	}

}
