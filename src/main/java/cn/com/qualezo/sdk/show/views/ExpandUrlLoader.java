/*
 * Background thread that downloads the HTML for an expand request, injects the SDK scripts with
 * the final URL as base, and posts the result to the ad view's handler as an ExpandLoadRunnable.
 * Relative URLs are resolved against the inline ad's content URL. Nothing is posted when no
 * content was obtained.
 */
package cn.com.qualezo.sdk.show.views;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import cn.com.qualezo.sdk.show.mraid2.AdHtmlUtils;
import cn.com.qualezo.sdk.util.DeviceInfo;
import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;

final class ExpandUrlLoader extends Thread {

	final AdMessageHandler outer;
	final StringBuffer content;
	final String url;
	final ViewState spec;
	final Integer width;
	final Integer height;
	final Boolean allowExpand;

	ExpandUrlLoader(AdMessageHandler adMessageHandler, String url,
			StringBuffer content, ViewState spec, Integer width, Integer height,
			Boolean allowExpand) {
		outer = adMessageHandler;
		this.url = url;
		this.content = content;
		this.spec = spec;
		this.width = width;
		this.height = height;
		this.allowExpand = allowExpand;
	}

	@Override
	public final void run() {
		StringBuffer temp = new StringBuffer();

		String url = this.url;
		boolean absolute = false;
		// A URL that cannot be parsed is treated as relative.
		try {
			URI uri = new URI(this.url);
			absolute = uri.isAbsolute();
		} catch (Exception e) {
		}
		// 相对地址按当前内容地址补全
		if (!absolute) {
			String baseUrl = outer.adView.getContentUrl();
			if (baseUrl != null) {
				try {
					// Everything after the last slash of the base is dropped: a content URL ending
					// in ads/index.html with url expand.html becomes one ending in
					// ads/expand.html. A base with no slash gives an empty prefix, so the url is
					// used unchanged.
					baseUrl = baseUrl.substring(0,
							baseUrl.lastIndexOf("/") + 1);
					url = baseUrl + this.url;
				} catch (Exception e0) {
				}
			}
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Connection", "close");
			connection
					.setRequestProperty("User-Agent", DeviceInfo.getUserAgent());
			connection.setInstanceFollowRedirects(true);
			connection.setDoOutput(false);
			connection.setDoInput(true);
			connection.connect();

			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// After redirects, the final address becomes the base for the injected scripts.
				url = connection.getURL().toString();
				InputStream is = connection.getInputStream();
				this.content.append(DeviceUtils.readString(is));
			}
		} catch (Exception e) {
			e.printStackTrace();

			Logger.error("download expand url error " + e.getMessage());
			// A failure partway through the read clears any partial content, so the length check
			// below skips posting.
			this.content.setLength(0);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		this.content.append(temp);

		if (this.content.length() > 0) {
			String html = AdHtmlUtils.injectScriptsWithBase(
					outer.mcontext, this.content.toString(), url,
					spec.dialogWidth, outer.adView.getAdRequest());

			outer.adView.getHandler().post(new ExpandLoadRunnable(this, html));
		}

	}
}
