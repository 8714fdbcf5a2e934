package cn.com.qualezo.sdk.core.codec;

import android.util.Base64;

/**
 * Codec of the download record files the browser writes and the download receiver reads back.
 */
public final class ByteEncoder {
	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.NO_WRAP);
	}
}
