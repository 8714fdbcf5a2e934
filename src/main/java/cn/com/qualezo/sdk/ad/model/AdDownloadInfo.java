package cn.com.qualezo.sdk.ad.model;

import cn.com.qualezo.sdk.ad.util.AdConstants;
import cn.com.qualezo.sdk.util.DownloadHelper;
import cn.com.qualezo.sdk.util.Logger;

/**
 * A slot's init config from the server: targeting parameters ("ad"), the request URL ("ru"), the
 * package to preload ("pk"), and the version ("mv") and URL ("mj") of the mraid.js script. It
 * expires AdConstants.configLifetime milliseconds after it was read.
 */
public final class AdDownloadInfo {
	private final String targetParams;
	private final String requestUrl;
	private final String packageUrl;
	private final String version;
	private final String url;
	private final long createdAt;

	public AdDownloadInfo(String targetParams, String requestUrl, String packageUrl, String version, String url) {
		this.targetParams = targetParams;
		this.requestUrl = requestUrl;
		this.packageUrl = packageUrl;
		this.version = version;
		this.url = url;
		this.createdAt = System.currentTimeMillis();
	}

	public final String getTargetParams() {
		return this.targetParams;
	}

	public final String getRequestUrl() {
		return this.requestUrl;
	}

	/** Version of mraid.js. */
	public final String getVersion() {
		return this.version;
	}

	/** Where mraid.js is downloaded from. */
	public final String getUrl() {
		return this.url;
	}

	public final boolean isExpired() {
		return System.currentTimeMillis() - this.createdAt >= AdConstants.configLifetime;
	}

	/** Fetches the package ahead of a click, off the calling thread. */
	public final void prepareDownload() {
		new Thread("AdPreload") {
			@Override
			public void run() {
				try {
					DownloadHelper.download(packageUrl);
				} catch (Exception e) {
					Logger.error("preload error " + e.getMessage());
				}
			}
		}.start();
	}
}
