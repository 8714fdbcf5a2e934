/*
 * Measures itself and its children as a square whose side is the larger of the width and height
 * the parent allows.
 */
package com.chinamobile.cloudapp.cloud.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SquareView extends RelativeLayout {

	public SquareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For example, 300 by 200 gives 300 by 300; with an UNSPECIFIED spec that dimension counts
		// as 0.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
				getDefaultSize(0, heightMeasureSpec));
		// 取宽高中较大者作为正方形边长
		int size = getMeasuredWidth() > getMeasuredHeight() ? getMeasuredWidth()
				: getMeasuredHeight();
		super.onMeasure(
				View.MeasureSpec.makeMeasureSpec(size,
						View.MeasureSpec.EXACTLY), View.MeasureSpec
						.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
	}

}
