package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's request parameters under their short name: a
 * WeiboParameters whose a(key, value) is add.
 */
public class o extends WeiboParameters {
	public void a(String key, String value) {
		add(key, value);
	}
}
