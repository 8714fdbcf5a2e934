package cn.soltetro.thirdparty;

import com.weibo.android.ui.AppConstants;

/** Settings the share screens share. */
public class ThirdPartyConfig {
	/** The picture a share carries when its item has none. */
	public static String defaultShareImageUrl = AppConstants.DEFAULT_IMAGE_URL;
}
