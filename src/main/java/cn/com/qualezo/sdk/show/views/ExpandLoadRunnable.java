/*
 * Runs on the ad view's handler after ExpandUrlLoader has fetched and prepared the HTML. It builds
 * a fresh AdWebView for the expanded creative and loads that HTML into it.
 */
package cn.com.qualezo.sdk.show.views;

import android.os.Build;
import android.view.View;

import cn.com.qualezo.sdk.util.Logger;

final class ExpandLoadRunnable implements Runnable {

	final ExpandUrlLoader task;
	final String html;

	ExpandLoadRunnable(ExpandUrlLoader expandUrlLoader, String html) {
		task = expandUrlLoader;
		this.html = html;
	}

	@Override
	public final void run() {
		try {
			// Each run replaces expandPlaceholder, so ExpandCallback later works with the view
			// created here.
			task.outer.expandPlaceholder = new AdWebView(
					task.outer.mcontext, this.task.outer.tracker);
			this.task.outer.expandPlaceholder.setMraidSupported(true);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				this.task.outer.expandPlaceholder.getSettings().setUseWideViewPort(false);
			}else{
				this.task.outer.expandPlaceholder.getSettings().setUseWideViewPort(true);
			}
			// 设置 webview是否使用预览模式加载界面
			this.task.outer.expandPlaceholder.getSettings().setLoadWithOverviewMode(true);
			// toString on the Integer and Boolean fields throws if any of them is null. The catch
			// turns that, like any failure here, into an error event named expand.
			this.task.outer.expandPlaceholder.setCustomSize(task.width.toString(),
					task.height.toString(), task.allowExpand.toString());

			this.task.outer.expandPlaceholder.setVisibility(View.VISIBLE);

			// A transparent background is used only while the inline ad view is visible.
			if (this.task.outer.adView.isVisible()) {
				this.task.outer.expandPlaceholder.setBackgroundColor(0x00000000);
			}

			this.task.outer.expandPlaceholder.loadDataWithBaseURL(null, html,
					"text/html", "UTF-8", null);

			this.task.outer.expandPlaceholder
					.setExpandCallback(new ExpandCallback(this));

		} catch (Exception e) {
			Logger.error("expandTwoCreative " + e.getMessage());
			task.outer.stateController.fireErrorEvent(e.getMessage(), "expand");
		}
	}
}
