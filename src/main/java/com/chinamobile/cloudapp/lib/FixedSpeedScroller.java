/*
 * A Scroller that ignores the duration callers ask for and runs every scroll for its own stored
 * duration, which is 800 unless setDuration changes it. Both startScroll overloads pass the stored
 * value, so a pager using this scroller animates each page change over the same length of time.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 定义viewpager的速度，参数越小越快。 默认为800
 * 
 *         custom viewpager scroller duration.default is 800
 */
public class FixedSpeedScroller extends Scroller {

    private int duration = 800;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public int getScrollDuration() {
        return duration;
    }

    /**
     * The new value applies from the next startScroll call onward.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is discarded in favour of the field.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
