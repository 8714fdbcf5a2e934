/*
 * In onMeasure the layout sizes itself to the furthest child edge, that is each child's measured
 * size plus its x or y offset. onLayout then uses the resulting measured size as the area to
 * centre children in, so measure must run before layout. Both passes skip GONE children and cast
 * every child's params to CenterLayoutParams.
 */
package com.lanvezo.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

/**
 * Centres each visible child in the measured area, then shifts it by its CenterLayoutParams x and y.
 * Other params are converted by generateLayoutParams.
 */
@RemoteViews.RemoteView
public class CenterLayout extends ViewGroup {
	/**
	 * These padding fields start at 0 and no code here changes them, so they leave measure and
	 * layout unchanged and are separate from the View's own padding.
	 */
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;
	private int containerWidth, containerHeight;

	public CenterLayout(Context context) {
		super(context);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof CenterLayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(
			ViewGroup.LayoutParams p) {
		return new CenterLayoutParams(p);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		containerWidth = getMeasuredWidth();
		containerHeight = getMeasuredHeight();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);
			if (view.getVisibility() != View.GONE) {
				CenterLayoutParams lp = (CenterLayoutParams) view.getLayoutParams();
				int childLeft = 0;
				int childTop = 0;
				// A positive declared width is what gets centred, though the right edge still uses
				// the measured width. MATCH_PARENT and WRAP_CONTENT are negative, so they fall
				// back to the measured width. Example: a container of 300 with lp.width 100 and x
				// 10 gives a left edge of 10 + 100 = 110, and (int) truncates a half such as 99.5
				// to 99.
				if (lp.width > 0) {
					childLeft = paddingLeft + lp.x
							+ (int) ((containerWidth - lp.width) / 2.0);
				} else {
					childLeft = paddingLeft + lp.x
							+ (int) ((containerWidth - view.getMeasuredWidth()) / 2.0);
				}
				if (lp.height > 0) {
					childTop = paddingTop + lp.y
							+ (int) ((containerHeight - lp.height) / 2.0);
				} else {
					childTop = paddingTop + lp.y
							+ (int) ((containerHeight - view.getMeasuredHeight()) / 2.0);
				}
				view.layout(childLeft, childTop, childLeft + view.getMeasuredWidth(),
						childTop + view.getMeasuredHeight());
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = 0;
		int maxHeight = 0;
		int count = getChildCount();
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				CenterLayoutParams lp = (CenterLayoutParams) child.getLayoutParams();
				// Offsets count towards the size, so x 20 with a measured width of 80 requires
				// 100.
				int childRight = lp.x + child.getMeasuredWidth();
				int childBottom = lp.y + child.getMeasuredHeight();
				maxWidth = Math.max(maxWidth, childRight);
				maxHeight = Math.max(maxHeight, childBottom);
			}
		}
		maxWidth += paddingLeft + paddingRight;
		maxHeight += paddingTop + paddingBottom;
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
		// resolveSize keeps the size of an EXACTLY spec, caps at an AT_MOST size and uses the
		// computed size when UNSPECIFIED.
		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	public CenterLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
