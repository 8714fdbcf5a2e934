/*
 * Receives a touch event together with the ad and content the caller passes, and returns a
 * boolean.
 */
package cn.com.qualezo.sdk.show.listener;

import android.view.MotionEvent;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdData;

public interface TouchListener {
  boolean onTouch(MotionEvent event, AdData ad, AdContent content);
}
