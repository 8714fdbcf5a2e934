package com.lanvezo.app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Blocking HTTP requests of the player SDK (called from AsyncTasks). Failures come back as a
 * HttpResult whose status is -1.
 */
public final class HttpUtil {
	private static final int TIMEOUT_MS = 10000;
	private static final int MAX_REDIRECTS = 5;

	/**
	 * GETs url, following redirects one hop at a time: the list holds every hop in order, the
	 * last one being the final answer (or the failed one).
	 */
	public static List<HttpResult> request(String url, Map<String, String> headers) {
		List<HttpResult> hops = new ArrayList<HttpResult>();
		String next = url;
		for (int i = 0; i <= MAX_REDIRECTS && next != null; i++) {
			HttpResult hop = new HttpResult();
			hop.url = next;
			hops.add(hop);
			next = null;
			HttpURLConnection conn = null;
			try {
				conn = open(hop.url, headers, null);
				conn.setInstanceFollowRedirects(false);
				hop.status = conn.getResponseCode();
				if (hop.status >= 300 && hop.status < 400 && conn.getHeaderField("Location") != null) {
					next = new URL(new URL(hop.url), conn.getHeaderField("Location")).toString();
				} else {
					hop.content = readBody(conn);
				}
			} catch (IOException e) {
				hop.status = -1;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
		return hops;
	}

	/**
	 * One request to url: a POST of body when body is not null, else a GET. followRedirects lets
	 * HttpURLConnection follow them; userAgent, when not null, is sent as User-Agent.
	 */
	public static HttpResult request(String url, Map<String, String> headers, String body,
			boolean followRedirects, String userAgent) {
		HttpResult result = new HttpResult();
		result.url = url;
		HttpURLConnection conn = null;
		try {
			conn = open(url, headers, userAgent);
			conn.setInstanceFollowRedirects(followRedirects);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			result.status = conn.getResponseCode();
			result.url = conn.getURL().toString();
			result.content = readBody(conn);
		} catch (IOException e) {
			result.status = -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	private static HttpURLConnection open(String url, Map<String, String> headers, String userAgent) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT_MS);
		conn.setReadTimeout(TIMEOUT_MS);
		if (userAgent != null) {
			conn.setRequestProperty("User-Agent", userAgent);
		}
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				conn.setRequestProperty(e.getKey(), e.getValue());
			}
		}
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
