package cn.com.qualezo.sdk.ad.util;

import java.util.Collection;

public final class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/** Decimal value of s, or 0 when s is null or not a number. */
	public static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static String concat(String a, String b) {
		return new StringBuilder(String.valueOf(a)).append(b).toString();
	}
}
