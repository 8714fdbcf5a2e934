// Stand-in for the Sina Weibo SDK's PinyinUtils (a Chinese-to-pinyin helper): hands on to Android's
// own ICU transliterator ("Han-Latin"), giving lower-case pinyin without tones or spaces.
package com.sina.weibo.sdk.register.mobile;

import android.content.Context;
import android.icu.text.Transliterator;

public class PinyinUtils {

	private static PinyinUtils instance;

	private final Transliterator transliterator;

	private PinyinUtils() {
		transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
	}

	public static synchronized PinyinUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/** e.g. "北京" gives "beijing"; other characters stay as they are (lower-cased), spaces are dropped. */
	public String getPinyin(String text) {
		if (text == null) {
			return null;
		}
		synchronized (transliterator) {
			return transliterator.transliterate(text).replace(" ", "");
		}
	}
}
