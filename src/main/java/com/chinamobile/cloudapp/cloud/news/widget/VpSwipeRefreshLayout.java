/*
 * Keeps pull-to-refresh from taking over a gesture that turns mostly horizontal, so children that
 * scroll sideways keep it. ACTION_DOWN records the start point and clears the flag. Each later
 * move compares the horizontal and vertical distance. ACTION_UP and ACTION_CANCEL clear the flag
 * again. Once a gesture is judged horizontal, its later moves return false without consulting
 * SwipeRefreshLayout.
 */
package com.chinamobile.cloudapp.cloud.news.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VpSwipeRefreshLayout extends SwipeRefreshLayout {

    public VpSwipeRefreshLayout(Context context ,AttributeSet attrs)
    {
        super(context,attrs);
        // This is the touch slop for the device's density, in pixels; moves shorter than it are
        // not treated as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private final int touchSlop;    // 认为是滑动的最小距离
    private float startX, startY;
    private boolean horizontalDrag; // 是否水平拖动


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) {	// 如果已经判定为水平拖动， 则不拦截事件
                    return intercept;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // The drag counts as horizontal only past the slop and when wider than tall. With
                // a slop of 16px, a move from (100,100) to (130,110) gives dx 30 and dy 10, so it
                // is horizontal.
                if (distanceX > touchSlop && distanceX > distanceY) {
                    horizontalDrag = true;
                    return intercept;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                horizontalDrag = false;
                break;
        }

        // Down, up, cancel and undecided moves still reach the parent class, so its own drag
        // tracking sees the whole gesture.
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }
}
