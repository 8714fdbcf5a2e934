package com.weibo.android.ui;

import android.util.Base64;

/**
 * Encodes picture bytes as the text the app server takes for an uploaded photo (Base64, no line
 * breaks).
 */
public class ImageEncoder {

	public static String encode(byte[] data) {
		return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
