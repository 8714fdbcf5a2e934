// Stand-in for the Tencent X5 web view SDK's WebSettings: hands each setting on to the settings of
// Android's own web view inside the WebView stand-in.
package com.tencent.smtt.sdk;

public class WebSettings {

	public static final int LOAD_DEFAULT = android.webkit.WebSettings.LOAD_DEFAULT;

	public enum LayoutAlgorithm {
		SINGLE_COLUMN(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		final android.webkit.WebSettings.LayoutAlgorithm system;

		LayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm system) {
			this.system = system;
		}
	}

	public enum PluginState {
		ON(android.webkit.WebSettings.PluginState.ON);

		final android.webkit.WebSettings.PluginState system;

		PluginState(android.webkit.WebSettings.PluginState system) {
			this.system = system;
		}
	}

	private final android.webkit.WebSettings settings;

	WebSettings(android.webkit.WebSettings settings) {
		this.settings = settings;
	}

	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		settings.setLayoutAlgorithm(algorithm.system);
	}

	public void setAppCacheMaxSize(long size) {
		settings.setAppCacheMaxSize(size);
	}

	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	public void setAppCacheEnabled(boolean enabled) {
		settings.setAppCacheEnabled(enabled);
	}

	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	public void setCacheMode(int mode) {
		settings.setCacheMode(mode);
	}

	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	public void setDatabaseEnabled(boolean enabled) {
		settings.setDatabaseEnabled(enabled);
	}

	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	public void setGeolocationEnabled(boolean enabled) {
		settings.setGeolocationEnabled(enabled);
	}

	public void setPluginState(PluginState state) {
		settings.setPluginState(state.system);
	}

	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
	}

	public void setDefaultTextEncodingName(String encoding) {
		settings.setDefaultTextEncodingName(encoding);
	}

	public String getUserAgentString() {
		return settings.getUserAgentString();
	}

	public void setUserAgent(String userAgent) {
		settings.setUserAgentString(userAgent);
	}

	public void setMixedContentMode(int mode) {
		settings.setMixedContentMode(mode);
	}
}
