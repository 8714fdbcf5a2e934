package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the old Weibo client library's request parameters (name/value pairs in order).
 */
public class WeiboParameters {
	private final List<String> keys = new ArrayList<String>();
	private final List<String> values = new ArrayList<String>();

	public void add(String key, String value) {
		keys.add(key);
		values.add(value);
	}

	public int size() {
		return keys.size();
	}

	public String getKey(int index) {
		return keys.get(index);
	}

	public String getValue(int index) {
		return values.get(index);
	}
}
