/*
 * Orders hop rows ascending by the hop number kept as text in element 6, e.g. "3" before "10";
 * rows whose numbers fail to parse compare as equal.
 */
package mlab.android.speedvideo.sdk.traceroute;

import java.util.Comparator;

/**
 * 跳数比较类。
 */
final class HopComparator implements Comparator<String[]> {
	/**
	 * 此方法传入两组不同跳,比较其跳数,同时返回差值,负数代表第二个数值大。
	 */
	private static int compareHopNumber(String[] a, String[] b) {
		int toReturn = 0;
		try {
			toReturn = Integer.parseInt(a[6]) - Integer.parseInt(b[6]);
		} catch (Exception e) {
			// ignore parsing errors
		}
		return toReturn;
	}

	@Override
	public final int compare(String[] a, String[] b) {
		return compareHopNumber(a, b);
	}
}
