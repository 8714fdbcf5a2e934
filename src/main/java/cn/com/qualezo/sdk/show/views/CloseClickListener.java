/*
 * Click handler that closes the ad through the state controller of its AdMessageHandler.
 */
package cn.com.qualezo.sdk.show.views;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final AdMessageHandler outer;

	CloseClickListener(AdMessageHandler adMessageHandler) {
		outer = adMessageHandler;
	}

	@Override
	public final void onClick(View v) {

		this.outer.stateController.close();
	}
}
