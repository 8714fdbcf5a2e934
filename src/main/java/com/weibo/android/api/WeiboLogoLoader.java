package com.weibo.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import cn.soltetro.utils.NetUtils;

/**
 * Loads a logo image on its own thread and tells the handler: message 0 with the Bitmap as obj,
 * 1 when nothing could be fetched, 2 when what came is not an image.
 */
public class WeiboLogoLoader {
	protected final Context context;

	public WeiboLogoLoader(Context context) {
		this.context = context;
	}

	public void loadLogo(final String url, final Handler handler) {
		new Thread("WeiboLogoLoader") {
			@Override
			public void run() {
				byte[] data = url == null || url.length() == 0 ? null : NetUtils.getBytes(url, true);
				Message msg = handler.obtainMessage(1);
				if (data != null) {
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					msg.what = bitmap == null ? 2 : 0;
					msg.obj = bitmap;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
