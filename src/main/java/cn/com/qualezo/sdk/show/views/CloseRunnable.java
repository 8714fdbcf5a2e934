/*
 * Runnable that closes the ad through the AdMessageHandler state controller.
 */
package cn.com.qualezo.sdk.show.views;

final class CloseRunnable implements Runnable {

	private final AdMessageHandler outer;

	CloseRunnable(AdMessageHandler adMessageHandler) {
		outer = adMessageHandler;
	}

	@Override
	public final void run() {
		this.outer.stateController.close();
	}
}
