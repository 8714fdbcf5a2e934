package com.weibo.android.ui;

import com.weibo.android.api.IDS;

/**
 * Sharing constants as the play, about and collection screens name them: the Weibo app key (q),
 * the WeChat app id (w), the Weibo ids of the current item (W) and the picture shared with a
 * link (aj).
 */
public class f {
	public static String q = AppConstants.APP_KEY_VALUE;
	public static String w = "";
	public static IDS W = AppConstants.CURRENT_IDS;
	public static String aj = AppConstants.DEFAULT_IMAGE_URL;
}
