package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's API error.
 */
public class WeiboException extends Exception {
	private final int statusCode;

	public WeiboException(String message) {
		this(message, -1);
	}

	public WeiboException(String message, int statusCode) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
