package com.weibo.net;

/**
 * Stand-in for the old Weibo client library's HTTP set-up: keeps the hook installed.
 */
public final class HttpSetup {
	private static HttpSetupCallback callback;

	public static void install(HttpSetupCallback setupCallback) {
		callback = setupCallback;
	}

	public static HttpSetupCallback installed() {
		return callback;
	}
}
