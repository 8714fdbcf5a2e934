package cn.com.qualezo.sdk.show.listener;

import android.view.MotionEvent;

import cn.com.qualezo.sdk.data.model.AdContent;
import cn.com.qualezo.sdk.data.model.AdData2;

/**
 * Returning true consumes the event; the banner implementation always returns false.
 */
public interface TouchListener {
  boolean onTouch(MotionEvent event, AdData2 ad, AdContent content);
}
