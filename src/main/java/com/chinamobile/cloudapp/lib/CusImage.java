/*
 * Draws a circular progress ring: a full light-grey track with a darker arc on top. The arc starts
 * at 12 o'clock and sweeps clockwise in proportion to the progress. Both strokes are 1dp wide and
 * unfilled. onMeasure sets the ring bounds that onDraw needs, so the view draws only after it has
 * been measured.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.soltetro.utils.CommUtils;

public class CusImage extends View {

    private static final int PROGRESS_COLOR = 0xFF3C3C3C;
    private static final int TRACK_COLOR = 0xFFAEAEAE;
    /**
     * On an Android canvas, 0 degrees points to 3 o'clock and angles grow clockwise, so -90 starts
     * the arc at the top.
     */
    private static final float START_ANGLE = -90;
    private Paint progressPaint;
    private Paint trackPaint;
    private RectF bounds;
    private float progress;

    public CusImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CusImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CusImage(Context context) {
        super(context);
        initPaints();
    }

    private void initPaints() {
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true); // 抗锯齿
        progressPaint.setStyle(Paint.Style.STROKE); // 只描边，不填充
        progressPaint.setColor(PROGRESS_COLOR); // 设置颜色
        progressPaint.setStrokeWidth(CommUtils.dip2px(getContext(), 1.0F)); // 设置画笔宽度
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(TRACK_COLOR);
        trackPaint.setStrokeWidth(CommUtils.dip2px(getContext(), 1.0F));
    }

    public void setupprogress(int pro){
        // Takes a percentage and converts it to degrees: 25 becomes 90, a quarter ring.
        progress = (float)(pro * 3.6);
        invalidate();
    }

    public void resetProgress()
    {
        progress=0;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view takes the exact sizes it is given, whatever the spec mode.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // ring inset by 5% on every side
        bounds = new RectF((float) (width * 0.05), (float) (height * 0.05), (float) (width * 0.95), (float) (height * 0.95));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The full track is drawn first so the progress arc paints over it.
        canvas.drawArc(bounds, START_ANGLE, 360, false, trackPaint);
        canvas.drawArc(bounds, START_ANGLE, progress, false, progressPaint);
    }
    
    
}
