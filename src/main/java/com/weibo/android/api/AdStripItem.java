package com.weibo.android.api;

import android.content.Context;
import android.os.Handler;

/**
 * The logo loader under the name DJDetailsActivity uses: load is WeiboLogoLoader.loadLogo.
 */
public class AdStripItem extends WeiboLogoLoader {
	public AdStripItem(Context context) {
		super(context);
	}

	public void load(String url, Handler handler) {
		loadLogo(url, handler);
	}
}
