/*
 * Records touch data on the controller's shared touchInfo and turns the release of a touch on an
 * image material into a click. A press stores where it happened and how long after the last show.
 * A release stores the lift point and calls the listener's onRefresh. Only formats listed in
 * MaterialConfig.imageExtensions reach handleClick.
 */
package cn.com.qualezo.sdk.show.ad;

import android.view.MotionEvent;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.show.listener.TouchListener;

final class AdTouchListener implements TouchListener {
    final ItstAdController controller;

    AdTouchListener(ItstAdController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onTouch(MotionEvent motionevent, AdData addata, AdContent adcontent)
    {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            // Float coordinates are joined unrounded, e.g. x 12.5 and y 40.0 give "12.5,40.0".
            String position = (new StringBuilder(String.valueOf(motionevent.getX()))).append(",").append(motionevent.getY()).toString();
            // Milliseconds since controller.lastShowTime, kept as a string.
            String duration = String.valueOf(System.currentTimeMillis() - controller.lastShowTime);
            controller.touchInfo.setPosition(position);
            controller.touchInfo.setDuration(duration);
            // The int cast truncates, so 12.9 is stored as 12.
            controller.touchInfo.setDownX((int)motionevent.getX());
            controller.touchInfo.setDownY((int)motionevent.getY());
        } else {
	        if(motionevent.getAction() == MotionEvent.ACTION_UP) {
	            if(controller.interstitialListener != null)
	                controller.interstitialListener.onRefresh();
	            controller.touchInfo.setUpX((int)motionevent.getX());
	            controller.touchInfo.setUpY((int)motionevent.getY());
	            if(MaterialConfig.imageExtensions.contains(adcontent.getFormat()))
	                controller.handleClick(addata, adcontent);
	        }
        }
        // Always false, for handled and ignored actions alike.
        return false;
    }
}
