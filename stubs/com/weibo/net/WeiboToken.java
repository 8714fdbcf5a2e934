package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's access token (token and app secret).
 */
public class WeiboToken {
	private final String token;
	private final String secret;

	public WeiboToken(String token, String secret) {
		this.token = token;
		this.secret = secret;
	}

	public WeiboToken(String token) {
		this(token, "");
	}

	public String getToken() {
		return token;
	}

	public String getSecret() {
		return secret;
	}
}
