/*
 * Maps a size to layout numbers in fixed steps. Padding is an eighth of the size but never below
 * 48, so 800 gives 100 and 200 gives 48. Both spacing methods step up at 300, 600 and 900, and
 * negative sizes fall into the lowest step.
 */
package cn.com.qualezo.sdk.show.mraid2;

public final class SizeUtils {
	
	public static int getPadding(int size) {
		int padding = size / 8;
		if (padding < 48)
			return 48;
		else
			return padding;
	}

	public static int getLargeSpacing(int size) {
		if (size < 300)
			return 8;
		if ((300 <= size) && (size < 600))
			return 10;
		if ((600 <= size) && (size < 900))
			return 12;
		else
			return 14;
	}

	public static int getSmallSpacing(int size) {
		if (size < 300)
			return 4;
		if ((300 <= size) && (size < 600))
			return 6;
		if ((600 <= size) && (size < 900))
			return 8;
		else
			return 10;
	}
}
