package com.chinamobile.cloudapp.cloud.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chinamobile.cloudapp.R;

/**
 * 标签栏: a horizontal strip over a ViewPager. The title container the pages fill with their tab
 * views (R.id.layout_title) is its only child, or sits beside it. A tap on a tab shows its page,
 * the selected tab is marked selected and underlined, and the strip scrolls to keep it in view.
 * With setAllowWidthFull(true) the tabs share the strip's width equally.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private static final int INDICATOR_COLOR = Color.parseColor("#FF5A5A");

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private boolean allowWidthFull = false;
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToTab(position, positionOffset);
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
                scrollToTab(pager.getCurrentItem(), 0);
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        indicatorPaint.setColor(INDICATOR_COLOR);
    }

    /**
     * true: the tabs share the width equally; false: each tab keeps its own width and the strip
     * scrolls.
     */
    public void setAllowWidthFull(boolean allowWidthFull) {
        this.allowWidthFull = allowWidthFull;
        applyTabWidths();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    /**
     * Binds the tabs present now to the pager's pages; call it again after rebuilding the tabs.
     */
    public void setViewPager(ViewPager pager) {
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(pageListener);
        ViewGroup tabs = getTabsContainer();
        if (tabs != null) {
            for (int i = 0; i < tabs.getChildCount(); i++) {
                final int position = i;
                tabs.getChildAt(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (PagerSlidingTabStrip.this.pager != null) {
                            PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                        }
                    }
                });
            }
        }
        applyTabWidths();
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectTab(currentPosition);
        invalidate();
    }

    /**
     * The tab views' container: the strip's own child, or else the page's R.id.layout_title beside
     * the strip.
     */
    private ViewGroup getTabsContainer() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            return (ViewGroup) getChildAt(0);
        }
        if (getParent() instanceof View) {
            View title = ((View) getParent()).findViewById(R.id.layout_title);
            if (title instanceof ViewGroup) {
                return (ViewGroup) title;
            }
        }
        return null;
    }

    private void applyTabWidths() {
        ViewGroup tabs = getTabsContainer();
        if (!(tabs instanceof LinearLayout)) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View tab = tabs.getChildAt(i);
            LinearLayout.LayoutParams lp = allowWidthFull
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(lp);
        }
        ViewGroup.LayoutParams containerParams = tabs.getLayoutParams();
        if (containerParams != null) {
            containerParams.width = allowWidthFull ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            tabs.setLayoutParams(containerParams);
        }
    }

    private void selectTab(int position) {
        ViewGroup tabs = getTabsContainer();
        if (tabs == null) {
            return;
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int position, float offset) {
        ViewGroup tabs = getTabsContainer();
        if (tabs == null || position < 0 || position >= tabs.getChildCount()) {
            return;
        }
        View tab = tabs.getChildAt(position);
        int left = tab.getLeft() + (int) (tab.getWidth() * offset);
        // Keeps the selected tab near the middle of the strip.
        scrollTo(left - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ViewGroup tabs = getTabsContainer();
        if (tabs == null || tabs.getChildCount() == 0 || currentPosition >= tabs.getChildCount()) {
            return;
        }
        View current = tabs.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Slides the underline towards the next tab while the page is dragged.
        if (currentPositionOffset > 0f && currentPosition < tabs.getChildCount() - 1) {
            View next = tabs.getChildAt(currentPosition + 1);
            left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
            right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
        }
        int height = getHeight();
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }
}
