/*
 * Draws a row of thin indicator bars on top of a slideshow layout and highlights the bar for the
 * current page. initDots must run first: it stores the two colors, then creates the bar container
 * and attaches it. setTagImage fills that container with one ImageView per page and highlights
 * index 0. selectDot recolors every bar on each call.
 */
package com.chinamobile.cloudapp.cloud.news.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soltetro.utils.CommUtils;

/**
 * 轮播图 自定义view
 */
public class SlideView extends RelativeLayout {

    private int defaultDotCount = 8;
    // 容器
    private LinearLayout dotContainer;
    // 轮播图对应的点
    private ImageView[] dots;

    private Context context;
    // 选择项颜色
    private int selectedColor;
    // 未选择项颜色
    private int unselectedColor;

    public SlideView(Context context) {
        super(context);
        this.context = context;
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 初始化界面 将下面的点给初始化
     *
     * @param selectedColor
     * @param unselectedColor
     */
    @SuppressLint("NewApi")
    public void initDots(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;

        dotContainer = new LinearLayout(context);
        RelativeLayout.LayoutParams relLayoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        dotContainer.setLayoutParams(relLayoutParam);
        this.addView(dotContainer);

        dotContainer.setGravity(Gravity.CENTER_VERTICAL);
        // px is the pixel size of one dp, so the container gets 7dp of padding on the left and
        // right.
        int px = CommUtils.dip2px(getContext(), 1.0F);
        dotContainer.setPadding(7 * px, 0, 7 * px, 0);

    }

    /**
     * 按数量创建指示点
     *
     * @param tag
     */
    public void setTagImage(int tag) {
        // Clears the bars from any earlier call, so calling this again with a new count replaces
        // the row. It reads dotContainer, which only initDots creates.
        dotContainer.removeAllViews();
        int px = CommUtils.dip2px(getContext(), 1.0F);
        // Each bar is 33dp wide and 1dp high, and every bar shares this one LayoutParams object.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(33 * px, 1 * px);
        // A tag of 0 gives an empty array, so the selectDot(0) call below loops zero times and
        // never computes a modulo by zero.
        dots = new ImageView[tag];
        for (int i = 0; i < tag; i++) {
            ImageView imageView = new ImageView(context);
            dots[i] = imageView;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            dotContainer.addView(imageView);
            imageView.setPadding(3 * px, 0, 3 * px, 0);
        }

        // The container was added before any later children, so it is moved to the end of the
        // child order to draw above them.
        dotContainer.bringToFront();
        this.selectDot(0);
    }

    /**
     * 改变索引位置颜色的代码
     *
     * @param position
     */
    public void selectDot(int position) {
        // Before setTagImage has run, dots is null and this call does nothing.
        if (dots != null) {
            int count = dots.length;
            for (int i = 0; i < dots.length; i++) {
                // The position wraps around the bar count, so an ever-growing position works: with
                // 5 bars, position 7 highlights bar 2.
                if (i == (position % count)) {
                    CommUtils.setImage(dots[i], selectedColor);
                } else {
                    CommUtils.setImage(dots[i], unselectedColor);
                }
            }
        }
    }
}
