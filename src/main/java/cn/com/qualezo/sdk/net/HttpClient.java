package cn.com.qualezo.sdk.net;

import cn.com.qualezo.sdk.util.DeviceInfo;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpClient {
	private static final int TIMEOUT = 25000;

	/** POSTs body (JSON, UTF-8) to url; returns the response text, or null on any failure. */
	public static String post(String url, String body) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			if (DeviceInfo.getUserAgent() != null)
				connection.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Logger.error("post " + url + " answered " + code);
				return null;
			}
			InputStream in = connection.getInputStream();
			try {
				return DeviceUtils.readString(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Logger.error("post " + url + " error " + e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
