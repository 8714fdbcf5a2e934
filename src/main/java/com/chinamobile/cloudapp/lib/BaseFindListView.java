/*
 * Abstract list base that fills in enableFindMode by setting the public findMode flag, leaving
 * BaseListView's other abstract methods to subclasses.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 所有发现模块列表的基类
 */

public abstract class BaseFindListView extends BaseListView {

	public BaseFindListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseFindListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseFindListView(Context context) {
		super(context);
	}

	public boolean findMode;

	@Override
	public void enableFindMode() {
		findMode = true;
	}

}
