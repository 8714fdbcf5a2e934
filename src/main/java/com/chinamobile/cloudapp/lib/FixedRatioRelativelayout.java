/*
 * Sets this layout's height from its width times a ratio read from XML attributes, so its height
 * follows its width. Without that attribute it measures like a plain RelativeLayout. With it,
 * children are measured with the width and the derived height as upper bounds, and then the view
 * reports exactly those two sizes.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.chinamobile.cloudapp.R;

/**
 * 重新定义布局的长宽比
 * 
 *         redefine the ration between width and height
 */
public class FixedRatioRelativelayout extends RelativeLayout {
	/**
	 * The value -1 means no ratio was given, and onMeasure checks for this exact value.
	 */
	private float ratio = -1f;

	public FixedRatioRelativelayout(Context context) {
		super(context);
	}

	public FixedRatioRelativelayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
		// Reads the first attribute of the FixedRatioImageView styleable. If it is absent, the
		// default of -1 keeps the plain measuring path.
		ratio = a.getFloat(0, -1f);
		a.recycle();
	}

	public FixedRatioRelativelayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioImageView);
		ratio = a.getFloat(0, -1f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio == -1f) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int w = View.MeasureSpec.getSize(widthMeasureSpec);
			// For example, a width of 400 with a ratio of 0.5 gives a height of 200. The cast
			// truncates any fraction.
			int h = (int) (w * ratio);
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
			// Replaces whatever size super.onMeasure computed, so the ratio wins over the
			// children's own sizes.
			setMeasuredDimension(w, h);
		}
	}
}
