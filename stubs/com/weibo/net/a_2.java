package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's access token under its short name (as
 * AuthorizeActivity, AuthorizeLoginActivity, TokenChecker and WeiboBindHelper call it): a
 * WeiboToken.
 */
public class a_2 extends WeiboToken {
	public a_2(String token, String secret) {
		super(token, secret);
	}

	public a_2(String token) {
		super(token);
	}
}
