/*
 * Touch handler for the semi-transparent confirm overlay of an MplusExpandView. A press on the
 * button image confirms the click and is forwarded to the ad, a press anywhere else cancels it,
 * and in both cases the overlay is hidden again.
 */
package cn.com.qualezo.sdk.show.views;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import cn.com.qualezo.sdk.ad.constant.EventType;
import cn.com.qualezo.sdk.show.events.AdEventHandler;

final class CloseTouchListener implements View.OnTouchListener {

	private final MplusExpandView outer;

	CloseTouchListener(MplusExpandView mplus) {
		outer = mplus;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent ev) {
		// Only ACTION_DOWN is examined, but returning true below means later move and up events
		// are consumed as well.
		if ((ev.getAction() == MotionEvent.ACTION_DOWN)) {
			int[] location = new int[2];
			// The press is read with getRawX and getRawY, so the button rect is built in screen
			// coordinates to match.
			outer.closeButton.getLocationOnScreen(location);
			int x = location[0];
			int y = location[1];
			int width = outer.closeButton.getWidth();
			int height = outer.closeButton.getHeight();
			Rect closeRect = new Rect(x, y, x + width, y + height);
			int Rawx = (int) ev.getRawX();
			int Rawy = (int) ev.getRawY();

			if (closeRect.contains(Rawx, Rawy)) {
				AdEventHandler
						.sendTrack(
								outer.adData,
								EventType.AreaClickConfirm.getCode(),
								outer.adModel.getAdRequests().indexOf(outer.adRequest),
								outer.adRequest.getAdSizes().indexOf(outer.adSize));

				this.outer.dispatchTouch(outer.adInfo, v, ev);
			} else {
				AdEventHandler
						.sendTrack(
								outer.adData,
								EventType.AreaClickCancle.getCode(),
								outer.adModel.getAdRequests().indexOf(outer.adRequest),
								outer.adRequest.getAdSizes().indexOf(outer.adSize));
			}
			outer.overlayLayout.setVisibility(View.GONE);
			outer.requestLayout();
		}
		return true;
	}

}
