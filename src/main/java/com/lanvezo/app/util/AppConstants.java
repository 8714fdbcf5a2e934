package com.lanvezo.app.util;

/**
 * Constants of the player SDK.
 */
public final class AppConstants {
	/**
	 * User agent sent with the device verification.
	 */
	public static String userAgent = "AcmePlayerSdk/1.1703.1001 (Android)";
	/**
	 * Ad id list of the player service (AdListTask adds the token).
	 */
	public static String adListUrl = "https://playersdk.videosdk.example/advertising/id_list";
}
