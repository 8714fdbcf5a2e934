/*
 * Image view that can force its height to a fixed multiple of its measured width, taken from
 * attribute index 0 of the FixedRatioImageView styleable.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chinamobile.cloudapp.R;

public class FixedRatioImageView extends ImageView {

    /** height as a multiple of the measured width; -1 keeps the normal measuring */
    private float aspectRatio = -1;

    public FixedRatioImageView(Context context) {
        super(context);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        // Defaults to -1 when the attribute is absent, so the view measures normally; the
        // single-argument constructor also leaves it at -1.
        aspectRatio = a.getFloat(0, -1);
        a.recycle();
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedRatioImageView);
        aspectRatio = a.getFloat(0, -1);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio == -1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Measures normally first to get the width, then overrides the height, e.g. width 300 with
        // ratio 0.5 gives 150, with the fraction truncated by the int cast.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * aspectRatio));
    }

}
