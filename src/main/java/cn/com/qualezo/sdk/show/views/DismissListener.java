/*
 * When the attached dialog is dismissed, video is resumed through AdWebView.resumeVideo with the
 * handler's tracker.
 */
package cn.com.qualezo.sdk.show.views;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

	private final AdMessageHandler outer;

	DismissListener(AdMessageHandler adMessageHandler) {
		outer = adMessageHandler;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		AdWebView.resumeVideo(this.outer.tracker);
	}

}
