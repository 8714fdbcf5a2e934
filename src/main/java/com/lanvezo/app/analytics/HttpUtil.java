/*
 * Sends HTTP GET and POST requests through HttpURLConnection, taking the HttpsURLConnection branch
 * whenever the URL string starts with "https". get reads the whole response body into a Result and
 * marks success only for status 200. post sends an encoded form body and reports only whether the
 * status was 200. Both HTTPS branches go through openTrustedConnection, which replaces the
 * process-wide default SSL socket factory before each connection, and neither public method lets
 * an exception escape.
 */
package com.lanvezo.app.analytics;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import com.lanvezo.app.net.codec.Base64Encoder;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpUtil {
	private static final int 	HTTP_SUCCESS 	= 200;
	private static final String BODY_CODING 	= "UTF-8";
	private static final String key_contents	= "contents=";

	/**
	 * Lines are joined with no separator because readLine strips terminators, so a body of "a\nb"
	 * becomes "ab". For error statuses HttpURLConnection's getInputStream throws, so such
	 * responses normally end in the catch block rather than the default case.
	 */
	public static Result get(String url) {
		HttpURLConnection urlConnection;
		HttpsURLConnection httpsConn ;
		BufferedReader in;
		String returnContent = "";
		Result result = new Result();

		try {
			int returnCode = 500;
			if (url.startsWith("https")) {
				httpsConn = openTrustedConnection(url);
				httpsConn.connect();
				returnCode = httpsConn.getResponseCode();
				in = new BufferedReader(new InputStreamReader(httpsConn.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					returnContent += line;
				}
			} else {
				urlConnection = (HttpURLConnection) new URL(url).openConnection();
				urlConnection.connect();
				returnCode = urlConnection.getResponseCode();
				in = new BufferedReader( new InputStreamReader(urlConnection.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					returnContent += line;
				}
			}
			new StringBuilder().append(returnCode).append("returnContent=>").append(returnContent);
			switch (returnCode) {
			case HTTP_SUCCESS:
				result.setSuccess(true);
				result.setContent(returnContent);
				break;
			default:
				result.setSuccess(false);
				result.setContent(returnContent);
				break;
			}
			result.setContent(returnContent);

		} catch (Exception e) {
			// Any failure, including a null url, becomes an unsuccessful Result whose content is a
			// JSON object holding e.toString() under "err".
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("err", e.toString());
				String resString = jsonObject.toString();
				result.setSuccess(false);
				result.setContent(resString);
			} catch (JSONException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Returns false instead of throwing on any exception; a null url fails at startsWith and also
	 * yields false.
	 */
	public static boolean post(String url, String data) {
		try {
			int returnCode = 500;
			if (url.startsWith("https")) {
				HttpsURLConnection httpsConn = openTrustedConnection(url);
				httpsConn.setRequestMethod("POST");
				httpsConn.setDoOutput(true);
				DataOutputStream outData = new DataOutputStream(httpsConn.getOutputStream());
				// With null data the stream is still opened, flushed and closed, so an empty POST
				// body is sent.
				if (data != null) {
					outData.writeBytes(buildBody(data));
				}
				outData.flush();
				outData.close();
				returnCode = httpsConn.getResponseCode();
			} else {
				HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				DataOutputStream outData = new DataOutputStream(urlConnection.getOutputStream());
				if (data != null) {
					outData.writeBytes(buildBody(data));
				}
				outData.flush();
				outData.close();
				returnCode = urlConnection.getResponseCode();
			}
			new StringBuilder().append(returnCode);
			if (HTTP_SUCCESS == returnCode) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Builds the form body as "contents=" followed by the Base64 text of the UTF-8 bytes of
	 * GzipUtils.compress(data).
	 */
	private static String buildBody(String data) throws IOException {
		byte[] src = GzipUtils.compress(data).getBytes(BODY_CODING);
		byte[] rs = Base64Encoder.encode(src);
		return key_contents + new String(rs,BODY_CODING);
	}

	/**
	 * init with null key and trust managers uses the platform defaults, and because
	 * setDefaultSSLSocketFactory is static, every HttpsURLConnection opened later in the process
	 * also gets this factory.
	 */
	private static HttpsURLConnection openTrustedConnection(String url) throws IOException, KeyManagementException,
			NoSuchAlgorithmException {
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, null, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		return (HttpsURLConnection) new URL(url).openConnection();
	}
}
