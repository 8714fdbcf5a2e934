package cn.soltetro.utils;

/**
 * Server addresses for the push-to-TV part.
 */
public class UrlUtils {

	/** The app server the TV binding talks to (host or address, without scheme and path). */
	public static String getServerUrl() {
		return AppServerUtils.getInstance().getServerIp();
	}
}
