/*
 * A ViewPager nested in an outer pager set through setmPager. It stops the outer pager from
 * intercepting touches while the user swipes inside it, and hands the gesture back once a swipe
 * would go past its first or last page. Without an outer pager it behaves as a plain ViewPager.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自定义viewpager，用于处理滑动和左右滑动事件冲突问题
 * 
 *         resolve the problem of drag and scroll on event
 */
public class MyCustomViewpager extends ViewPager {
    private float startX;

    private ViewPager pager;

    /**
     * This is 1 while this pager holds the gesture and 0 once the gesture has been released to the
     * outer pager. Each DOWN resets it to 1.
     */
    private int dragState = 1;

    public MyCustomViewpager(Context context) {
        super(context);
    }

    public MyCustomViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewPager getmPager() {
        return pager;
    }

    public void setmPager(ViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        if (pager == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            pager.requestDisallowInterceptTouchEvent(true);
            dragState = 1;
            startX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            if (dragState == 1) {
                // For example, on the first page a finger moved 8 px right has gone past 5, so the
                // outer pager may intercept. Setting the state to 0 stops the check from repeating
                // for the rest of the gesture.
                if (x - startX > 5 && getCurrentItem() == 0) {
                    dragState = 0;
                    pager.requestDisallowInterceptTouchEvent(false);
                }
                // A leftward move on the last page, where the current item equals the count minus
                // one, releases the gesture to the outer pager in the same way.
                if (x - startX < -5 && getCurrentItem() == getAdapter().getCount() - 1) {
                    dragState = 0;
                    pager.requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            // Releasing at the end of the gesture means the outer pager is not left blocked before
            // the next one starts.
            pager.requestDisallowInterceptTouchEvent(false);
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
