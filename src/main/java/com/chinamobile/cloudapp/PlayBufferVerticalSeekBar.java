/*
 * A SeekBar that, when getScreenOrientation() is true, is measured, sized and drawn rotated by 90
 * degrees so that it runs bottom to top. Touches are mapped to a progress value and snapped to one
 * of five stops. Each stop is stored in AppSettings as its paired buffer limit, and
 * restoreProgress reads that setting back.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppSettings;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class PlayBufferVerticalSeekBar extends SeekBar {
	/**
	 * Index of the last stop saved by setProgressEx. It starts at -1, so the first touch always
	 * writes the setting.
	 */
	private int currentIndex = -1;

	/**
	 * Parallel arrays: stop i shows progressValues[i] and stores bufferLimits[i], so the top of
	 * the bar (96) means 1 and the bottom (6) means 10.
	 */
	final int[] bufferLimits = { 1, 3, 5, 7, 10 };
	final int[] progressValues = { 96, 73, 51, 29, 6 };

	public PlayBufferVerticalSeekBar(Context context) {
		super(context);
	}

	public PlayBufferVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PlayBufferVerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (SolteTroApplication.getScreenOrientation()) {
			if (SolteTroApplication.getScreenOrientation()) {
				super.onSizeChanged(h, w, oldh, oldw);
			}
		}
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!SolteTroApplication.getScreenOrientation()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
		} else if (SolteTroApplication.getScreenOrientation()) {
			super.onMeasure(heightMeasureSpec, widthMeasureSpec);
			setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
		}
	}

	protected void onDraw(Canvas c) {
		if (!SolteTroApplication.getScreenOrientation()) {
			super.onDraw(c);
		} else if (SolteTroApplication.getScreenOrientation()) {
			// Rotating by -90 and shifting left by the height maps the horizontal drawing onto the
			// view with its start at the bottom edge.
			c.rotate(-90);
			c.translate(-getHeight(), 0);
			super.onDraw(c);
		}
	}

	/**
	 * Set the position of the seek cursor(using a given progress value)
	 * 
	 * @param progress
	 *            The position value of the progress
	 */
	void setProgressEx(int progress) {
		// The setting is written only when the snapped stop differs from the last saved one, so
		// moving within one stop does not repeat the save.
		int tempProgress = findNearestIndex(progress, progressValues);
		if (tempProgress != currentIndex) {
			super.setProgress(progressValues[tempProgress]);
			currentIndex = tempProgress;
			AppSettings.getInstance().setPlayBuffer(bufferLimits[tempProgress]);
			AppLog.logDebug("setgLimitTime index: " + tempProgress);
		}
	}

	public void restoreProgress() {
		// currentIndex is left unchanged here, so the first touch saves again even if it lands on
		// the restored stop.
		int index = getIndexFromplayBufferArray();
		super.setProgress(progressValues[index]);
	}

	private int getIndexFromplayBufferArray() {
		int playBuffer = AppSettings.getInstance().getPlayBuffer();
		for (int i = 0; i < bufferLimits.length; i++) {
			if (playBuffer == bufferLimits[i]) {
				return i;
			}
		}
		// A saved value that matches no limit falls back to stop 0, i.e. 1 with progress 96.
		return 0;
	}

	private int findNearestIndex(int progress, int[] progressValues) {

		for (int i = 0; i < progressValues.length; i++) {
			// The first value within 12 wins, so overlapping windows go to the lower index. For
			// example, 84 gives 0 and 80 gives 1. No match gives 0, or the last index when below
			// the lowest stop.
			if (Math.abs(progress - progressValues[i]) <= 12) {
				return i;
			}
		}
		// For example, 2 matches nothing and is below 6, giving index 4; 40 falls within 12 of 51,
		// giving index 2.
		return progress < progressValues[progressValues.length - 1] ? progressValues.length - 1 : 0;
	}

	// 设置滑动条位置的触屏事件
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (!SolteTroApplication.getScreenOrientation()) {
				// Position is inverted so the top gives the maximum. With max 100, height 400 and
				// y 100: 100 - 25 = 75, which snaps to 73 and saves 3.
				int i = this.getMax() - (int) (this.getMax() * event.getX() / this.getHeight());
				AppLog.logDebug("滑动的值 ：" + i + "X轴的值" + event.getX() + "x轴的宽度" + this.getWidth() + "Y轴高度" + this.getHeight() + "MaxX=" + this.getMax());
				setProgressEx(i);
			} else if (SolteTroApplication.getScreenOrientation()) {
				int i = this.getMax() - (int) (this.getMax() * event.getY() / this.getHeight());
				AppLog.logDebug("滑动的值 ：" + i + "X轴的值" + event.getY() + "x轴的宽度" + this.getHeight());
				setProgressEx(i);
			}

			// Rerunning the size pass after each change lets the rotated track and thumb lay out
			// again at the new progress.
			this.onSizeChanged(getWidth(), getHeight(), 0, 0);

			break;
		}
		// Every event is consumed while the bar is enabled, including actions it ignores, so
		// parent views never receive them.
		return true;
	}
}
