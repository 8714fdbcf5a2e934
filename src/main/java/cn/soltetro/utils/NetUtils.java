package cn.soltetro.utils;

import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Plain HTTP helpers (HttpURLConnection) used by the server, download and image code.
 */
public class NetUtils {

	/** What the last connection did: time, url, HTTP code or error. Shown on the debug page. */
	public static String lastConnectLog = "";

	/** When a server answer last gave its time (Date header), and how far its clock is off (ms). */
	static long serverTimeRead = 0;
	static long serverTimeOffset = 0;

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	/**
	 * Posts params (form encoded) to http://host/path and returns the reply body. A failed try
	 * (no connection, timeout or a code other than 200) is made again up to retry more times.
	 * Returns null when every try failed.
	 */
	public static byte[] postActionDataRetry(String host, String path, String params, int timeout, int retry) {
		return postRetry("http://" + host + "/" + path, params, timeout, retry);
	}

	static byte[] postRetry(String url, String params, int timeout, int retry) {
		byte[] data = null;
		for (int i = 0; i <= Math.max(0, retry) && data == null; i++) {
			data = request(url, params == null ? "" : params, timeout, false);
		}
		return data;
	}

	/** GET with the given connect/read timeout. useCaches is handed to the connection. */
	public static byte[] getBytesWithTimeout(String url, int timeout, boolean useCaches) {
		return request(url, null, timeout, useCaches);
	}

	/** GET with the default timeout. */
	public static byte[] getBytes(String url, boolean useCaches) {
		return request(url, null, DEFAULT_TIMEOUT, useCaches);
	}

	/**
	 * GETs url on a new thread and sends handler a message "what" whose obj is the reply text,
	 * or null when the request failed.
	 */
	public static void getAsync(final String url, final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				byte[] data = request(url, null, DEFAULT_TIMEOUT, false);
				String text = null;
				if (data != null) {
					try {
						text = new String(data, "utf-8");
					} catch (IOException e) {
						text = new String(data);
					}
				}
				if (handler != null) {
					Message msg = handler.obtainMessage(what, text);
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Downloads url into filePath (parent folders are made). Returns the number of bytes written,
	 * 0 when the download failed; a partial file is deleted. A handler, when given, gets message
	 * 1 (arg1 = bytes) on success or 0 on failure.
	 */
	public static int downloadToFile(String url, String filePath, Handler handler) {
		int total = 0;
		HttpURLConnection conn = null;
		File file = new File(filePath);
		try {
			conn = open(url, DEFAULT_TIMEOUT, false);
			int code = conn.getResponseCode();
			log(url, "code " + code);
			if (code == HttpURLConnection.HTTP_OK) {
				File parent = file.getParentFile();
				if (parent != null && !parent.exists()) {
					parent.mkdirs();
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						total += n;
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} catch (Exception e) {
			log(url, e.toString());
			total = 0;
			if (file.exists()) {
				file.delete();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(total > 0 ? 1 : 0, total, 0));
		}
		return total;
	}

	private static HttpURLConnection open(String url, int timeout, boolean useCaches) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setUseCaches(useCaches);
		return conn;
	}

	/** One GET (postBody null) or form POST; the body on 200, otherwise null. */
	private static byte[] request(String url, String postBody, int timeout, boolean useCaches) {
		HttpURLConnection conn = null;
		try {
			conn = open(url, timeout, useCaches);
			if (postBody != null) {
				byte[] body = postBody.getBytes("utf-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			log(url, "code " + code);
			long serverTime = conn.getDate();
			if (serverTime > 0) {
				serverTimeRead = System.currentTimeMillis();
				serverTimeOffset = serverTime - serverTimeRead;
			}
			if (code != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			return bos.toByteArray();
		} catch (Exception e) {
			log(url, e.toString());
			AppLog.logDebug("NetUtils " + url + " " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void log(String url, String result) {
		lastConnectLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + url + " " + result;
	}
}
