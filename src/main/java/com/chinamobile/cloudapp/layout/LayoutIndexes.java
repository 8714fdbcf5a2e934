package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The index bar beside the city list: "热门" and the letters A to Z from top to bottom. Touching or
 * sliding over it reports the index under the finger.
 */
public class LayoutIndexes extends LinearLayout {

	public interface IndexChangeListener {
		void onIndexStart();

		void onIndexSelected(String selectIndex);

		void onIndexEnd();
	}

	private static final String HOT = "热门";

	private IndexChangeListener listener;
	private int lastIndex = -1;

	public LayoutIndexes(Context context) {
		super(context);
		init(context);
	}

	public LayoutIndexes(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		addIndex(context, HOT);
		for (char c = 'A'; c <= 'Z'; c++) {
			addIndex(context, String.valueOf(c));
		}
	}

	private void addIndex(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(11);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, 0, 1));
	}

	public void setOnIndexListener(IndexChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastIndex = -1;
			if (listener != null) {
				listener.onIndexStart();
			}
			selectAt(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			selectAt(event.getY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastIndex = -1;
			if (listener != null) {
				listener.onIndexEnd();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** reports the index at height y once each time the finger reaches another index */
	private void selectAt(float y) {
		int count = getChildCount();
		if (count == 0 || getHeight() <= 0) {
			return;
		}
		int index = (int) (y * count / getHeight());
		if (index < 0) {
			index = 0;
		} else if (index >= count) {
			index = count - 1;
		}
		if (index != lastIndex) {
			lastIndex = index;
			if (listener != null) {
				listener.onIndexSelected(((TextView) getChildAt(index)).getText().toString());
			}
		}
	}
}
