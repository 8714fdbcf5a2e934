/*
 * ViewPager that decides, touch by touch, whether its parent may take the gesture. Each
 * ACTION_DOWN forbids the parent from intercepting. The first qualifying move then hands control
 * back, and interceptState stops further checks until the next down. Lifting or cancelling always
 * releases the parent.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.soltetro.utils.AppLog;

/**
 * 自定义的viewpager，解决与其它的滑动控件之间的滑动冲突, 在第一页从左向右滑动时，把事件交还给父控件
 */
public class BackReplayViewpager extends ViewPager {
    // 按下时的坐标；手指移动5个像素以上即认为是有滑动
    private float touchDownX;
    private float touchDownY;
    // interceptState=1 表示本次触摸仍禁止父控件拦截事件，0 表示已交还给父控件
    private int interceptState = 1;
    /**
     * When true, the first move of any touch releases the parent, whatever its direction or page.
     * It is set through setPagingEnabled and is false by default.
     */
    private boolean pagingEnabled;


    public BackReplayViewpager(Context context) {
        super(context);
    }

    public BackReplayViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pagingEnabled = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                interceptState = 1;
                touchDownX = x;
                touchDownY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (interceptState == 1) {
                    // Only horizontal travel counts. On page 0, a drag of more than 5 pixels to
                    // the right (down at x=100, move to x=106) gives the swipe to the parent;
                    // leftward drags and other pages keep it.
                    float moveDis = x - touchDownX;
                    if ((moveDis > 5) && (this.getCurrentItem() == 0)) {
                        interceptState = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (pagingEnabled) {
                        interceptState = 0;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            default:
                break;
        }
        // The ViewPager still receives every event whatever was decided above; only the parent's
        // interception changes.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (adapter.getCount() > 1) {
            //只有当有2个以上页面的时候才记录
            logResume();
        }

        super.setAdapter(adapter);
    }

    /**
     * Both log methods only write a debug line and do not affect paging.
     */
    public void logPause() {
        AppLog.logDebug("CustomViewpager.onPause");
    }

    public void logResume() {
        AppLog.logDebug("CustomViewpager.onResume");
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

}
