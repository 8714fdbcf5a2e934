package com.lanvezo.app.view;

import android.view.ViewGroup;

/**
 * Layout params of CenterLayout: a child is centred, then shifted by x and y.
 */
public class AdStripItem extends ViewGroup.LayoutParams {
	public int x;
	public int y;

	public AdStripItem(ViewGroup.LayoutParams source) {
		super(source);
	}
}
