/*
 * A sticky-header list that keeps a reference to the view with id headerView inside the current
 * sticky header. It takes over downward drags that start below that header while the header sits
 * at or below the list's top. The reference is refreshed whenever a sticky header is bound or
 * changes, or is set through setHeadView. While the scroller runs, computeScroll lays out the
 * header, and may resize it, from the scroller's current position.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import cn.soltetro.stickylist.CustomStickyListHeadersListView;

import com.chinamobile.cloudapp.R;

/**
 * 带可刷新头部view的listview 用于处理头部stickylistview重写listview
 * 
 *         header view and listview
 */
public class HeaderListView1 extends CustomStickyListHeadersListView {
    /**
     * This stays null until a header is bound or set. While it is null, onInterceptTouchEvent
     * falls back to the default behaviour.
     */
    private View headerView;

    float touchStartY;

    private Scroller scroller;

    private int scrollDistance = 200;

    int headerBottom;

    private boolean headerStretching = false;

    private boolean interceptingTouch = false;

    private boolean pendingDrag = false;

    private View contentView;
    private LinearLayout albumInfoLayout;

    public HeaderListView1(Context context) {
        super(context);
        scroller = new Scroller(context);
    }

    public HeaderListView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    public HeaderListView1(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    /***
     * 设置sticky头部
     */
    @Override
    public void onStickyHeaderBound(View header, Object item, boolean state) {
        // The header is looked up by id on each bind. If no child has that id, findViewById gives
        // null and interception is turned off.
        headerView = header.findViewById(R.id.headerView);
        super.onStickyHeaderBound(header, item, state);

    }

    public void setHeadView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * 获取headerview
     */
    @Override
    public void onStickyHeaderChanged(View sticky) {
        headerView = sticky.findViewById(R.id.headerView);
        albumInfoLayout = (LinearLayout) sticky.findViewById(R.id.albuminfoopt);
        this.contentView = sticky;

        super.onStickyHeaderChanged(sticky);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (headerView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        float y = ev.getY();

        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            interceptingTouch = false;
            touchStartY = y;
            // Records the header's bottom edge at touch start. A later move only counts when the
            // touch began below this edge.
            headerBottom = headerView.getBottom();
            break;

        case MotionEvent.ACTION_MOVE:
            int[] headV = new int[2];
            headerView.getLocationOnScreen(headV);
            int[] titV = new int[2];
            this.getLocationOnScreen(titV);
            // intercept a downward drag while the header is fully visible below the list's top
            if (headV != null && headV.length > 1 && titV != null && titV.length > 1 && touchStartY > headerBottom && headerView.isShown() && headV[1] >= titV[1]
                    && y - touchStartY > 10) {
                // For example, a touch that starts at y=300 below a header bottom of 250 and moves
                // to y=315 is 15 past its start, which exceeds 10, so interception begins. The
                // flag then stays true until the next DOWN or UP resets it.
                interceptingTouch = true;
            }
            break;

        case MotionEvent.ACTION_UP:
            interceptingTouch = false;
            break;
        default:
            break;
        }

        // Returning true takes the rest of the gesture away from the child views, and later events
        // go to this list's onTouchEvent.
        return interceptingTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 过渡动画
     */
    @Override
    public void computeScroll() {
        // computeScrollOffset returns true only while the scroller still has motion to report.
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            // Lays out the header from the origin, with its width widened by the current x and its
            // height set to the current y.
            headerView.layout(0, 0, headerView.getWidth() + x, y);
            // Only while stretching, and only when y has passed the header bottom recorded at
            // touch start, are new layout params set. For example, y=320 against a bottom of 250
            // gives the header a height of 320.
            if (!scroller.isFinished() && headerStretching && y > headerBottom) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(headerView.getWidth(), y);
                headerView.setLayoutParams(lp);
            }
            // Invalidating causes another draw, which calls computeScroll again, so the header
            // keeps updating until the scroller finishes.
            invalidate();
        }
    }

    /**
     * 返回某些控制弹出控件
     */
    private FloatCallback titleBackListener = null;

    public void setTitleBackInterface(FloatCallback titleBackCallback) {
        titleBackListener = titleBackCallback;
    }

    public void setScrollListener(AbsListView.OnScrollListener scrollLister) {
        setOnScrollListener(scrollLister);
    }

}
