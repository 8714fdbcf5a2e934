/*
 * Turns any press on a video into a click at once. It calls the lifecycle listener's onFinish,
 * records the press position and the time since the last show on the shared touchInfo, and calls
 * handleClick whatever the material format. Releases and moves are ignored.
 */
package cn.com.qualezo.sdk.show.ad;

import android.view.MotionEvent;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.show.listener.TouchListener;

final class VideoTouchListener implements TouchListener {
	final VideoAdController controller;

	VideoTouchListener(VideoAdController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onTouch(MotionEvent motionevent, AdData addata, AdContent adcontent) {
		if(motionevent.getAction() == MotionEvent.ACTION_DOWN) {
			if(controller.lifecycleListener != null)
				controller.lifecycleListener.onFinish();
			String position = (new StringBuilder(String.valueOf(motionevent.getX()))).append(",").append(motionevent.getY()).toString();
			String duration = String.valueOf(System.currentTimeMillis() - controller.lastShowTime);
			controller.touchInfo.setPosition(position);
			controller.touchInfo.setDuration(duration);
			controller.touchInfo.setDownX((int)motionevent.getX());
			controller.touchInfo.setDownY((int)motionevent.getY());
			// No release is awaited, so the up point is set to the press point.
			controller.touchInfo.setUpX((int)motionevent.getX());
			controller.touchInfo.setUpY((int)motionevent.getY());
			controller.handleClick(addata, adcontent);
		}
		// Always false.
		return false;
	}
}
