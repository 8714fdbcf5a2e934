package com.chinamobile.cloudapp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The play/pause control image: setPlayImage switches the picture it shows.
 */
public class MyImageBtn extends ImageView {

	public MyImageBtn(Context context) {
		super(context);
	}

	public MyImageBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPlayImage(Context context, int resId) {
		setImageDrawable(context.getResources().getDrawable(resId));
	}
}
