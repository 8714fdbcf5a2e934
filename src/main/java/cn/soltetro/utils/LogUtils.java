package cn.soltetro.utils;

/**
 * Tagged debug log of the push-to-TV part.
 */
public class LogUtils {

	public static int debug(String tag, String source, String msg) {
		return DebugLog.debug(tag, source, msg);
	}
}
