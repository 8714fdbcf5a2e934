/*
 * Draws the image's bitmap as a circle with a ring border around it. Border color and width come
 * from XML attributes or setters, both of which invalidate. The invalidate override drops the
 * cached bitmap reference, so the next onDraw reads the drawable again. onMeasure derives the
 * content size by subtracting the border on each side, and onDraw uses contentWidth to size the
 * circle.
 */
package com.chinamobile.cloudapp.cloud.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chinamobile.cloudapp.R;

import java.lang.ref.WeakReference;

public class OvalImageView extends ImageView {

    private Paint bitmapPaint; // the paint used to draw the bitmap 用来画位图的基础画笔  
    private Paint borderPaint; // the paint used to draw the border 用来画边框的基础画笔
    private int borderWidth = 0;
    private int contentWidth; // 内容宽度
    private int contentHeight;
    /**
     * Weak reference to the drawable's bitmap, cleared on every invalidate so a new image is
     * picked up.
     */
    private WeakReference<Bitmap> cachedBitmap;
    private BitmapShader shader;

    public OvalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        readAttributes(context, attrs);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        readAttributes(context, attrs);
    }

    public OvalImageView(Context context) {
        super(context);
        initPaints();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray customTypedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ovalimageThemes, 0, 0);
        // Index 1 is read as the color and index 0 as the dimension; a color of 0 and a width of 0
        // or less leave the defaults (transparent and 0) in place.
        int borderColor = customTypedArray.getColor(1, 0);
        if (borderColor != 0) {
            setBorderColor(borderColor);
        }
        int borderWidth = (int) customTypedArray.getDimension(0, 0.0F);
        if (borderWidth > 0) {
            setBorderWidth(borderWidth);
        }
        customTypedArray.recycle();
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        borderPaint = new Paint();
        // borderPaint must exist before this call, because setBorderColor skips the color when the
        // paint is null.
        setBorderColor(Color.TRANSPARENT);
        borderPaint.setAntiAlias(true);
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(int borderColor) {
        if (borderPaint != null) {
            borderPaint.setColor(borderColor);
        }
        invalidate();
    }

    @Override
    public void invalidate() {
        cachedBitmap = null;
        super.invalidate();
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (isInEditMode()) {
            super.onDraw(canvas);
            return;
        }
        // Drawing goes into an offscreen layer that the finally block always restores, even when
        // an exception is caught.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                Canvas.ALL_SAVE_FLAG);
        try {
            Bitmap bitmap = (cachedBitmap != null) ? cachedBitmap.get() : null;
            if (bitmap == null || bitmap.isRecycled()) {
                // The cast assumes a BitmapDrawable; any other drawable type throws, the catch
                // block swallows it, and nothing is drawn.
                BitmapDrawable drawable = (BitmapDrawable) getDrawable();
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                    cachedBitmap = new WeakReference<Bitmap>(bitmap);
                }
            }
            if (bitmap != null) {
                // The bitmap is scaled to the full view size on every draw, so the shader maps the
                // whole image across the view and the inner circle shows its centre region.
                bitmap = Bitmap.createScaledBitmap(bitmap, getWidth(), getHeight(),
                        false);
                shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                bitmapPaint.setShader(shader);

                // Only contentWidth sets the radius. With a width of 100 and borderWidth 4,
                // contentWidth is 92 and radius 46; both circles are centred at (50, 50), the
                // border circle with radius 50 and the image circle with radius 46, leaving a
                // 4-pixel ring.
                int radius = (contentWidth) / 2;
                // 绘制外层圆形边框
                canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius + borderWidth, borderPaint);

                // 绘制图片圆形
                canvas.drawCircle(radius + borderWidth, radius + borderWidth, radius, bitmapPaint);
            }
        } catch (Exception e) {
            // Any failure while drawing is dropped after a garbage collection request.
            System.gc();
        } finally {
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 计算区域的宽、高 
        int width = measureWidth(widthMeasureSpec);
        // The height spec's mode alone decides the height; the width spec is passed but not read.
        int height = measureHeight(heightMeasureSpec, widthMeasureSpec);

        // 设置内容的宽、高  
        contentWidth = width - borderWidth * 2;
        contentHeight = height - borderWidth * 2;
        // 设置包括内容和外边，边框的宽、高 ，此宽、高是真正在屏幕上显示的 
        setMeasuredDimension(width, height);
    }

    /**
     * 计算区域宽 
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result;
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize; // The parent has determined an exact size for the child.
        } else {
            // Without an exact size the width falls back to the last computed contentWidth, which
            // is 0 before the first measure.
            result = contentWidth; // use default size  
        }
        return result;
    }

    /**
     * 计算区域高 
     */
    private int measureHeight(int measureSpecHeight, int measureSpecWidth) {
        int specModeHeight = MeasureSpec.getMode(measureSpecHeight);
        int specSizeHeight = MeasureSpec.getSize(measureSpecHeight);
        int result;
        if (specModeHeight == MeasureSpec.EXACTLY) {
            result = specSizeHeight; // The parent has determined an exact size for the child.  
        } else {
            result = contentHeight; // use default size 
        }
        return result;
    }

}
