package cn.soltetro.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * Mobile numbers: checking and masking; and a size text.
 */
public class PhoneValidator {

	/** Eleven digits starting with 1 and a second digit 3 to 9. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isMobileNumber(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	public static boolean isPhoneNumber(String s) {
		return isMobileNumber(s);
	}

	/** "13812345678" gives "138****5678"; other text is returned as it is ("" for null). */
	public static String maskPhoneNumber(String s) {
		if (s == null) {
			return "";
		}
		if (isMobileNumber(s)) {
			String p = s.trim();
			return p.substring(0, 3) + "****" + p.substring(7);
		}
		return s;
	}

	/** A nickname that is a phone number is shown masked. */
	public static String formatNickname(String nickname) {
		return maskPhoneNumber(nickname);
	}

	/** Bytes as "0K", "512.0K", "1.5M", "2.00G". */
	public static String formatSize(long bytes) {
		if (bytes <= 0) {
			return "0K";
		}
		double kb = bytes / 1024d;
		if (kb < 1024) {
			return new DecimalFormat("0.0").format(kb) + "K";
		}
		double mb = kb / 1024d;
		if (mb < 1024) {
			return new DecimalFormat("0.0").format(mb) + "M";
		}
		return new DecimalFormat("0.00").format(mb / 1024d) + "G";
	}
}
