/*
 * Lays out children left to right and starts a new row when the next child, with its margins,
 * would overflow the width. onMeasure walks the children to find the widest row and the sum of row
 * heights, and uses these only for dimensions that are not EXACTLY. onLayout groups the children
 * into rows again against the actual width and places each row below the previous one. Every
 * child's layout params are cast to MarginLayoutParams, which generateLayoutParams supplies for
 * children inflated from XML.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class XCFlowLayout extends ViewGroup {
	private List<List<View>> rows = new ArrayList<List<View>>();
	/**
	 * Holds each row's height, the largest margined child height in that row, not a pixel offset.
	 */
	private List<Integer> rowOffsets = new ArrayList<Integer>();

	public XCFlowLayout(Context context) {
		this(context, null);
	}
	public XCFlowLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public XCFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int modeWidth = 0;
		int lineWidth = 0;
		int lineHeight = 0;
		int sumHeight = 0;
		
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
		    ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int childW = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int childH = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Worked example: with width 300 and margined child widths 120, 120 and 100, the first
			// two fit at 240 and the third would reach 340, so it starts row two; the widest row
			// is 240.
			if (lineWidth + childW > widthSize) {
				modeWidth = Math.max(modeWidth, lineWidth);
				lineWidth = childW;
				sumHeight += lineHeight;
				lineHeight = childH;
			} else {
				lineWidth += childW;
				lineHeight = Math.max(lineHeight, childH);
			}
			// The last child closes the final row; with no children, width and height both stay 0.
			if (i == cCount-1) {
				modeWidth = Math.max(modeWidth, lineWidth);
				sumHeight += lineHeight;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An EXACTLY spec keeps the parent's size; AT_MOST and UNSPECIFIED both take the computed
		// row width and height.
		setMeasuredDimension(widthMode == MeasureSpec.EXACTLY ? widthSize : modeWidth, heightMode == MeasureSpec.EXACTLY ? heightSize : sumHeight);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		rows.clear();
		rowOffsets.clear();
		int width = getWidth();
		int lineWidth = 0;
		int lineHeight = 0;
		List<View> lineViews = new ArrayList<View>();
		int cCount = getChildCount();
		for (int i = 0; i < cCount; i++) {
			View child = getChildAt(i);
		    ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
		    int childW = child.getMeasuredWidth();
		    int childH = child.getMeasuredHeight();
		    // This check uses the laid-out width; if the first child alone is wider, an empty row
		    // of height 0 is recorded before it.
		    if (childW + lineWidth + lp.leftMargin + lp.rightMargin > width) {
			    rowOffsets.add(lineHeight);
			    rows.add(lineViews);
			    lineWidth = 0;
			    lineViews = new ArrayList<View>();
			    lineHeight = childH + lp.topMargin + lp.bottomMargin;
		    }
		    lineWidth += childW + lp.leftMargin + lp.rightMargin;
		    lineHeight = Math.max(lineHeight, childH + lp.topMargin + lp.bottomMargin);
		    lineViews.add(child);
		}
		// The row still open when the loop ends is added here, so there is always at least one
		// row, empty when there are no children.
		rowOffsets.add(lineHeight);
		rows.add(lineViews); 
		int left = 0;
		int top = 0;
		int rowCount = rows.size();
		for (int i = 0; i < rowCount; i++) {
			List<View> lineViews1 = rows.get(i);
			lineHeight = rowOffsets.get(i);
			int cCount1 = lineViews1.size();
			for (int j = 0; j < cCount1; j++) {
				View child = lineViews1.get(j);
				// GONE children are skipped only here; they still counted toward row breaks and
				// heights above.
				if (child.getVisibility() == View.GONE) {
					continue;
				}
				
				ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
				// Each child sits inside its margins; left then advances by its full margined
				// width and resets to 0 on each new row, while top advances by the row height.
				int lc = left + lp.leftMargin;
				int tc = top + lp.topMargin;
				int rc = lc + child.getMeasuredWidth();
				int bc = tc + child.getMeasuredHeight();
				child.layout(lc, tc, rc, bc);
				left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			}
			left = 0;
			top += lineHeight;
		}
	}
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}
}
