/*
 * Row of page-indicator dots laid over a RelativeLayout. setDotDrawables stores the selected and
 * normal images and creates the dot container. setTagImage then fills the container with one dot
 * per page, and updateSelectedDot lights the dot for a page position. setDotDrawables must run
 * first, because setTagImage uses the container it creates.
 */
package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soltetro.utils.CommUtils;

public class SlideView extends RelativeLayout {

    private LinearLayout dotContainer;

    private Context context;

    private ImageView[] dots;

    private int selectedRes, normalRes;

    // 定义指示器的最多个数
    private int maxDots = 8;
    public SlideView(Context context) {
        super(context);
        this.context = context;

    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * 设置点的图
     * @param selected 选中的点
     * @param normal 非选中的点
     */
    @SuppressLint("NewApi")
    public void setDotDrawables(int selected, int normal){
        selectedRes = selected ;
        normalRes = normal;
        // Each call adds another container, so call it once per view.
        dotContainer = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dotContainer.setLayoutParams(lp);
        this.addView(dotContainer);
        dotContainer.setGravity(Gravity.CENTER_VERTICAL);
        int p = CommUtils.dip2px(getContext(), 1.0f);
        dotContainer.setPadding(p * 8, 0, p * 8, 0);
    }

    public void setTagImage(int count){
        dotContainer.removeAllViews();
        int p = CommUtils.dip2px(getContext(), 1.0f);
        // Each dot is 10 x 6 dp with 2 dp of padding on each side; p is one dp converted to
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(p * 10, p * 6);
        dots = new ImageView[count];
        for(int i=0;i<count;i++){

            ImageView iv = new ImageView(context);
            dots[i] = iv;
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            dotContainer.addView(iv);
            iv.setPadding(p * 2, 0, p * 2, 0);
        }
        dotContainer.bringToFront();
        updateSelectedDot(0);
    }


    /**
     * Wraps the position by the dot count: with 3 dots, position 7 selects dot 1. With no dots the
     * loop never runs, so the modulo is never computed.
     */
    public void updateSelectedDot(int pos){
        if(dots != null){
            int len = dots.length;
            for(int i=0;i<dots.length;i++){
                if(i==pos % len){
                    CommUtils.setImageResource(dots[i], selectedRes);
                }else{
                    CommUtils.setImageResource(dots[i], normalRes);
                }
            }
        }
    }

}
