/*
 * Stacks an optional header above a list item or, when there is no header, reserves a strip at the
 * top for a shadow drawable. setContent swaps the children and the shadow, onMeasure adds the
 * header or shadow height to the item height, onLayout puts the header at the top and the item
 * below it, and dispatchDraw paints the shadow after the children.
 */
package cn.soltetro.stickylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * A ViewGroup that draws a list item and may draw a header or a shadow above it.
 */
public class StickyHeaderView extends ViewGroup {
	View header;
	View item;
	/**
	 * Top offset of the item, set in onLayout: the header's measured height, the shadow height, or
	 * 0.
	 */
	int headerHeight;
	Drawable shadow;
	int shadowHeight;

	StickyHeaderView(Context context) {
		super(context);
	}

	/**
	 * Returns whether this StickyHeaderView draws a header, otherwise it just
	 * draws a list view item.
	 */
	public boolean hasHeader() {
		return header != null;
	}

	/**
	 * Returns the current list view item.
	 */
	public View getItem() {
		return item;
	}

	/**
	 * Returns the current header.
	 */
	public View getHeader() {
		return header;
	}

	void setContent(View item, View header, Drawable shadow, int shadowHeight) {
		if(item == null) throw new NullPointerException("List view item must not be null.");

		// replace item view
		if(this.item != item) {
			removeView(this.item);
			this.item = item;

			ViewParent parent = item.getParent();
			// A View may have only one parent, so a recycled item still attached elsewhere is
			// detached first; otherwise addView would throw IllegalStateException.
			if(parent != null && parent != this && parent instanceof ViewGroup) {
				((ViewGroup) parent).removeView(item);
			}
			addView(item);
		}

		// replace header view
		if(this.header != header) {
			if(this.header != null) { // header can be null
				removeView(this.header);
			}
			this.header = header;
			if(header != null) {
				addView(header);
			}
		}

		// replace shadow
		if(this.shadow != shadow) {
			// The shadow is compared by reference, so shadowHeight is only taken when a different
			// drawable is passed.
			this.shadow = shadow;
			this.shadowHeight = shadowHeight;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int height = 0;
		if(header != null) {
			ViewGroup.LayoutParams lp = header.getLayoutParams();

			int heightMeasureSpec2;
			// A positive fixed layout height is applied exactly; wrap or match values, or missing
			// params, let the header measure itself without a bound.
			if(lp != null && lp.height > 0) {
				heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
			}
			else {
				heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			}

			header.measure(widthMeasureSpec2, heightMeasureSpec2);
			height += header.getMeasuredHeight();
		}
		else if(shadow != null) {
			height += shadowHeight;
		}

		ViewGroup.LayoutParams lp = item.getLayoutParams();

		int heightMeasureSpec2;
		if(lp != null && lp.height > 0) {
			heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
		}
		else {
			heightMeasureSpec2 = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		item.measure(widthMeasureSpec2, heightMeasureSpec2);
		height += item.getMeasuredHeight();

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = getWidth();
		int height = getHeight();

		if(header != null) {
			int headerHeight = header.getMeasuredHeight();
			header.layout(0, 0, width, headerHeight);
			this.headerHeight = headerHeight;
			item.layout(0, headerHeight, width, height);
		}
		else if(shadow != null) {
			shadow.setBounds(0, 0, width, shadowHeight);
			headerHeight = shadowHeight;
			item.layout(0, shadowHeight, width, height);
		}
		else {
			headerHeight = 0;
			item.layout(0, 0, width, height);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if(header == null && shadow != null) {
			// Before Honeycomb the canvas is clipped to the top strip, so the shadow cannot paint
			// outside it.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				canvas.clipRect(0, 0, getWidth(), shadowHeight);
			}
			shadow.draw(canvas);
		}
	}
}
