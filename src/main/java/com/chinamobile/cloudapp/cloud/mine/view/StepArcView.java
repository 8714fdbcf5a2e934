/*
 * Draws a 270-degree gauge as two arcs. The first is a full grey track; the second is a gradient
 * arc whose length is currentSweep. setValue converts a value into an angle and animates
 * currentSweep from 0 to that angle, calling invalidate on each frame so onDraw repaints. The
 * colour and width setters only change fields, so they take effect on the next draw.
 */
package com.chinamobile.cloudapp.cloud.mine.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.chinamobile.cloudapp.R;

public class StepArcView extends View {

    /**
     * This value is used both as the stroke width and as the inset of the arc's bounds, so the
     * stroke stays inside the view.
     */
    private float borderWidth = 19.5f; //圆弧宽度
    private float textSize = 0; //文字大小

    private String valueText = "0"; //圆弧中间的显示值

    /**
     * Canvas angles run clockwise from three o'clock, so starting at 135 and sweeping 270 leaves
     * the 90-degree gap centred at the bottom.
     */
    private float startAngle = 135;  //起始角度
    private float sweepAngleMax = 270;  //总角度
    /**
     * Written only by the animator listener; onDraw reads it as the gradient arc's sweep.
     */
    private float currentSweep = 0;    //当前值对应角度
    private int animDuration = 3000;  //动画持续时间
    private int backgroundColor = 0xFFCCCCCC; //底层弧的颜色
    private int  startColor= 0xFF42DFFE;
    private int  endColor= 0xFF1AA4FF;





    public StepArcView(Context context) {
        super(context);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepArcView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
    }


    /**
     *  设置圆弧宽度
     * @param borderWidth
     */
    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }


    public void setBackgroudColor(int bgColor) {
        this.backgroundColor = bgColor;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }
    


    /**
    * 绘制圆弧的 view
    */

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Only the width is used, so the arc fits a square of side getWidth() anchored at the top;
        // a view taller than it is wide leaves blank space below.
        float center = getWidth()/2;
        float radius = center;
        // With a width of 200 and a border of 19.5, the oval spans from 19.5 to 180.5 on both
        // axes.
        RectF oval = new RectF(0+ borderWidth, borderWidth,
                radius*2- borderWidth, radius*2- borderWidth);

        // 绘制进度圆弧 , 这里是底层灰色的圆弧
        drawProgressArc(canvas,oval);
        // 绘制数值圆弧  ，这里是上层渐变色的圆弧
        drawSweepArc(canvas,oval);

    }

    /**
     * 绘制进度圆弧 , 这里是底层灰色的圆弧
     * @param canvas
     */
    private void drawProgressArc(Canvas canvas,RectF oval){

        Paint mPaint = new Paint();

        // The grey track always covers the full 270 degrees, so it shows the unfilled part beneath
        // the gradient arc.
        mPaint.setColor(backgroundColor);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(borderWidth);
        canvas.drawArc(oval, startAngle, sweepAngleMax, false, mPaint);

    }


    private void drawSweepArc(Canvas canvas,RectF oval){
        Paint mSweepPaint = new Paint();
        mSweepPaint.setStrokeJoin(Paint.Join.ROUND);
        mSweepPaint.setStrokeCap(Paint.Cap.ROUND);
        mSweepPaint.setStyle(Paint.Style.STROKE);
        mSweepPaint.setAntiAlias(true);
        mSweepPaint.setStrokeWidth(borderWidth);
        mSweepPaint.setColor(getResources().getColor(R.color.red));
        // Repeating startColor at the end makes the gradient meet itself smoothly where the sweep
        // wraps around.
        final int[] colors = {startColor, endColor,startColor};
        SweepGradient sweepGradient = new SweepGradient(getWidth()/2,getWidth()/2,colors,null);
        Matrix mMatrix = new Matrix();
        // Rotating the gradient by 135 degrees about the centre lines up its starting colour with
        // the arc's start angle.
        mMatrix.setRotate(135, getWidth()/2,getWidth()/2);
        sweepGradient.setLocalMatrix(mMatrix);
        // The shader replaces the solid colour set above when the arc is painted.
        mSweepPaint.setShader(sweepGradient);

        canvas.drawArc(oval, startAngle, currentSweep, false, mSweepPaint);
    }

    /**
     * 数值
     */
    private void drawValueText(Canvas canvas, float center){
        Paint valuePaint = new Paint();
        valuePaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(textSize);
        valuePaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        valuePaint.setColor(getResources().getColor(R.color.red));
        Rect bounds = new Rect();
        valuePaint.getTextBounds(valueText, 0, valueText.length(), bounds);
        // Adding half the text height to the vertical middle places the baseline so the digits sit
        // roughly centred.
        canvas.drawText(valueText, center, getHeight() / 2 + bounds.height() / 2, valuePaint);
    }


    /**
     *单位
     */
    private void drawUnitLabel(Canvas canvas,float center){

        Paint labelPaint = new Paint();
        labelPaint.setTextSize(dpToPx(16));
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setAntiAlias(true);
        labelPaint.setColor(getResources().getColor(R.color.grey));
        Rect bounds = new Rect();
        String label = "步数";
        labelPaint.getTextBounds(label, 0, label.length(), bounds);
        // The label sits below the centre by its own height plus the height of the value text at
        // textSize.
        canvas.drawText(label, center, getHeight() / 2 + bounds.height() + measureTextHeight(textSize), labelPaint);
    }

    /**
     * 测量当前显示值在给定字号下的高度
     */
    public int  measureTextHeight(float textSize) {
        // Measures valueText, not the label, so the result depends on the current value.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Rect rect = new Rect();
        paint.getTextBounds(valueText, 0, valueText.length(), rect);
        return rect.height();
    }


    private int dpToPx(float dp) {
        // Rounds half away from zero. For example, 16dp at density 2.75 gives 44.0 + 0.5,
        // truncated to 44.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    /**
     * 设置进度值，动画方式显示
     */
    public void setValue(int max,int valueTxt){

        // valueText and textSize are updated immediately; only the arc is animated.
        this.valueText = valueTxt + "";
        setTextSize(valueTxt);
        // Values above max are clamped, so the arc never passes 270 degrees. For example, max
        // 10000 and value 2500 give 0.25 * 270 = 67.5 degrees.
        float degree = valueTxt > max ? max : valueTxt;
        float percent = degree / max;
        float currentSweep =  percent * sweepAngleMax;
        // Each call restarts from 0 rather than from the arc currently shown.
        animateSweep(0f,currentSweep,animDuration);
    }


    /**
     * 动画形式重绘view，设置当前的进度值
     * @param fromValue 开始值
     * @param toValue   结束值
     * @param duration  持续时间
     */
    private void animateSweep(float fromValue, float toValue, int duration){

        ValueAnimator animator = ValueAnimator.ofFloat(fromValue,toValue);
        animator.setDuration(duration);
        animator.setTarget(currentSweep);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated value is turned into text and parsed back into a float, then stored
                // in the field that onDraw reads.
                currentSweep = Float.valueOf(animation.getAnimatedValue() + "");
                invalidate();

            }
        });

        animator.start();
    }



    /**
     *  设置字体大小
     * @param value
     */
    public void setTextSize(int value) {
        // Size steps by digit count: up to 4 digits gives 50dp, 5 or 6 gives 40dp, 7 or 8 gives
        // 30dp, and more gives 25dp. A minus sign counts as a digit, so -1234 gets 40dp.
        int count = String.valueOf(value).length();
        if(count <= 4) {
            textSize = dpToPx(50);
        } else if (count > 4 && count <= 6) {
            textSize = dpToPx(40);
        }else if(count > 6 && count <= 8){
            textSize = dpToPx(30);
        }else if(count > 8){
            textSize = dpToPx(25);
        }
    }

    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {

        super.onSizeChanged(xNew, yNew, xOld, yOld);
    }
}
