package com.lanvezo.app.data;

import java.util.Map;

/**
 * The ad space ids of the current token, by ad position, as the ad id list answer gave them
 * (VideoViewShell.parseAidMap).
 */
public final class AdListHolder {
	public static Map<String, String> aidMap;
}
