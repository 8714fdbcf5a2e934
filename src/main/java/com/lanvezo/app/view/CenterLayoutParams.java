package com.lanvezo.app.view;

import android.view.ViewGroup;

/**
 * Layout params of CenterLayout: a child is centred, then shifted by x and y.
 */
public class CenterLayoutParams extends ViewGroup.LayoutParams {
	public int x;
	public int y;

	public CenterLayoutParams(ViewGroup.LayoutParams source) {
		super(source);
	}
}
