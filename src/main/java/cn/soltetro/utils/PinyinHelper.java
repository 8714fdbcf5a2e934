package cn.soltetro.utils;

import java.util.Locale;

/**
 * First pinyin letters of Chinese text, from the GB2312 order of the first-level characters
 * (which are sorted by pinyin).
 */
public class PinyinHelper {

	/** GB2312 section-position codes where each initial letter starts. */
	private static final int[] STARTS = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
			3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/** "北京" gives "BJ"; latin letters and digits are kept (upper case), other signs dropped. */
	public static String getFirstLetters(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c < 128) {
				if (Character.isLetterOrDigit(c)) {
					sb.append(Character.toUpperCase(c));
				}
				continue;
			}
			char l = firstLetter(c);
			if (l != 0) {
				sb.append(l);
			}
		}
		return sb.toString().toUpperCase(Locale.US);
	}

	/** Characters GB2312 files under another reading than the one city names use. */
	private static final String POLYPHONES = "重C厦X蚌B";

	private static char firstLetter(char c) {
		int p = POLYPHONES.indexOf(c);
		if (p >= 0 && p % 2 == 0) {
			return POLYPHONES.charAt(p + 1);
		}
		try {
			byte[] b = String.valueOf(c).getBytes("GB2312");
			if (b.length < 2) {
				return 0;
			}
			int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
			for (int i = 0; i < LETTERS.length; i++) {
				if (code >= STARTS[i] && code < STARTS[i + 1]) {
					return LETTERS[i];
				}
			}
		} catch (Exception e) {
			// no GB2312 form
		}
		return 0;
	}
}
