package com.weibo.android.ui;

/**
 * ImageEncoder under the short name the photo uploads use: a is ImageEncoder.encode.
 */
public class a_2 {

	public static String a(byte[] data) {
		return ImageEncoder.encode(data);
	}
}
