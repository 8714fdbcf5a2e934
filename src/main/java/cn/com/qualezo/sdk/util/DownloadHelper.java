package cn.com.qualezo.sdk.util;

import cn.com.qualezo.sdk.ad.data.DownloadResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GETs: download keeps the body, request only sends (reports, tracking).
 */
public final class DownloadHelper {
	private static final int TIMEOUT = 25000;

	public static DownloadResult download(String url) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("download " + url + " answered " + code);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			in.close();
			return new DownloadResult(out.toByteArray());
		} finally {
			connection.disconnect();
		}
	}

	/** Sends a GET to url and returns the response code. */
	public static int request(String url) throws IOException {
		HttpURLConnection connection = open(url);
		try {
			int code = connection.getResponseCode();
			Logger.debug("request " + url + " -> " + code);
			return code;
		} finally {
			connection.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setInstanceFollowRedirects(true);
		String userAgent = DeviceInfo.getUserAgent();
		if (userAgent != null)
			connection.setRequestProperty("User-Agent", userAgent);
		return connection;
	}
}
