// Stand-in for the Tencent X5 web view SDK's DownloadListener: a link the web view can't show.
package com.tencent.smtt.sdk;

public interface DownloadListener {

	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
