package com.lanvezo.app.util;

/**
 * String checks of the player SDK.
 */
public final class UrlFilter {

	/**
	 * True for null, "" and whitespace only.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
