/*
 * Runnable wrapper that dismisses the given InterstitialDialog whenever it is run.
 */
package cn.com.qualezo.sdk.show.views;

final class DismissRunnable implements Runnable {

	private final InterstitialDialog outer;

	DismissRunnable(InterstitialDialog interstitialDialog) {
		outer = interstitialDialog;
	}

	@Override
	public final void run() {
		this.outer.dismiss();
	}
}
