package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's sign-in dialog error.
 */
public class DialogError extends Throwable {
	private final int errorCode;
	private final String failingUrl;

	public DialogError(String message, int errorCode, String failingUrl) {
		super(message);
		this.errorCode = errorCode;
		this.failingUrl = failingUrl;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getFailingUrl() {
		return failingUrl;
	}
}
