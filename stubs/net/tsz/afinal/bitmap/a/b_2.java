// Stand-in for afinal's obfuscated bitmap downloader (net.tsz.afinal.bitmap.a.b_2, as the app names
// it): copies what a URL serves into a stream.
package net.tsz.afinal.bitmap.a;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class b_2 {

	/** Downloads url into out; false when the request fails or the server answers an error. */
	public boolean a(String url, OutputStream out) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() >= 300) {
				return false;
			}
			InputStream in = conn.getInputStream();
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.w("BitmapDownloader", "download of " + url + " failed", e);
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
