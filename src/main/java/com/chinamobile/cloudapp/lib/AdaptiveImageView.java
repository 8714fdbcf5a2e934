/*
 * ImageView subclass with no behaviour of its own; each of its three constructors passes its
 * arguments straight to the matching ImageView constructor.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdaptiveImageView extends ImageView {
	public AdaptiveImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public AdaptiveImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdaptiveImageView(Context context) {
		super(context);
	}
}
