package com.lanvezo.app.net;

/**
 * The player SDK's service client. Its methods are implemented in the native library "blcodec"
 * that LoginManager loads (device verification, signed requests to the player service, the
 * service configuration and the ids it hands out). That library is not part of this project:
 * without it every call fails with UnsatisfiedLinkError.
 */
public final class ChannelInfo {

	/**
	 * Sets up the client; LoginManager.init calls it first.
	 */
	public static native void prepare();

	/**
	 * Verifies the device token with the service; a value above 0 means verified.
	 */
	public static native int verify(String deviceToken, String userAgent);

	/**
	 * Sends request type (2 device report, 3 play url, 6 live streams) with the query and an
	 * optional JSON body.
	 */
	public static native HttpResponse2 request(int type, String query, String body);

	/**
	 * The service configuration (JSON) fetched at verification.
	 */
	public static native String getConfig();

	public static native String getVersion();

	/**
	 * The token the service gave at verification ("" before).
	 */
	public static native String getToken();

	/**
	 * The distribution channel reported with the statistics.
	 */
	public static native String getChannel();
}
