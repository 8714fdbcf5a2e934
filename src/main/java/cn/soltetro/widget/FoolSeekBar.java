package cn.soltetro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A seek bar that only shows a level (storage in use): the user cannot move it. */
public class FoolSeekBar extends SeekBar {

	public FoolSeekBar(Context context) {
		super(context);
	}

	public FoolSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FoolSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
