/*
 * Seek bar shown upright by drawing a horizontal one rotated by -90 degrees. onSizeChanged and
 * onDraw swap the axes for the base class, and touches map the y coordinate to progress, with the
 * bottom at 0 and the top at max. D-pad keys are remapped so that up and down move the value.
 * Touch start, change and end are reported through its own listener interface.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.AbsSeekBar;

public class VerticalSeekBar extends AbsSeekBar {
    private Drawable thumbDrawable;
    private VerticalSeekBarListener listener;
    private int widthPx;
	private int heightPx;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.seekBarStyle);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Moves the thumb along the bar's length, keeps its other bounds, and then reports the current
     * getProgress.
     */
    void updateThumb(float scale,  boolean fromUser) {
        Drawable d = thumbDrawable;
        if (d != null) {
            layoutThumb( getHeight(), d, scale, Integer.MIN_VALUE);
            invalidate();
        }
        if (listener != null) {
			listener.onProgressChanged(this, getProgress(), fromUser);
        }
    }

    /**
     * Places the thumb along the height, which is the horizontal axis in the rotated drawing. With
     * height 200, no padding, a 20 px thumb, offset 0 and scale 0.5, available is 180 and the
     * thumb spans 90 to 110. A gap of MIN_VALUE keeps the previous top and bottom.
     */
    private void layoutThumb(int height, Drawable thumbd, float scale, int gap) {
        int w = height + getPaddingLeft() - getPaddingRight();
        int thumbWidth = thumbd.getIntrinsicWidth();
        int thumbHeight = thumbd.getIntrinsicHeight();
        int thumbOffset = getThumbOffset();
        int available = w - thumbWidth ;
        int thumbPos = (int)(scale * (available + thumbOffset * 2) );
        int right = thumbPos + thumbWidth;

        int top, bottom;;
        if (gap == Integer.MIN_VALUE) {
            Rect oldBounds = thumbd.getBounds();
            top = oldBounds.top;
            bottom = oldBounds.bottom;
        } else {
            top = gap;
            bottom = gap + thumbHeight;
        }
        thumbd.setBounds( thumbPos, top, right, bottom);
    }

    /**
     * Rotating by -90 and shifting by -heightPx makes the base class's left-to-right drawing run
     * bottom to top; heightPx comes from onMeasure.
     */
    protected void onDraw(Canvas c) {
        c.rotate(-90);
        c.translate(-heightPx, 0);

        super.onDraw(c);
    }

    public void setThumb(Drawable thumb) {
        thumbDrawable = thumb;
        super.setThumb(thumb);
    }

    /**
     * Every event is consumed while the bar is enabled, so the whole gesture stays with this view.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        if (isEnabled()) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                startTrackingTouch();
                setProgressFromTouch(event);
                break;
            case MotionEvent.ACTION_MOVE:
                setProgressFromTouch(event);
                requestParentNoIntercept();
                break;
            case MotionEvent.ACTION_CANCEL:
                stopTrackingTouch();
                setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                setProgressFromTouch(event);
                stopTrackingTouch();
                setPressed(false);
                break;
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Touches below the bottom padding clamp to 0 and those above the top padding clamp to 1. With
     * height 220, padding 10 at both ends and y = 60, scale is (200 - 50) / 200 = 0.75, and max
     * 100 gives progress 75, truncated.
     */
    private void setProgressFromTouch(MotionEvent event) {
        float scale;
        int height = getHeight();
        int available = height - getPaddingBottom() - getPaddingTop();
        int y = (int) event.getY();

        if (y > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (y < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float)(available - (y - getPaddingTop())) / (float)available;
        }
        int max = getMax();
        int prog = (int) (scale * max);
        setProgress(prog);
        updateThumb(scale, true);
    }

    private void requestParentNoIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

	/**
	 * Takes both spec sizes as given, without calling the base measure.
	 */
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		heightPx = MeasureSpec.getSize(heightMeasureSpec);
		widthPx = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(widthPx, heightPx);
	}

	public void setOnSeekBarChangeListener(VerticalSeekBarListener listener) {
			this.listener = listener;
	}

	void startTrackingTouch() {
		if (listener != null) {
			listener.onStartTrackingTouch(this);
		}
	}
	
	void stopTrackingTouch() {
		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
	}

	/**
	 * Width and height are passed swapped, so the base class sizes its track with the view's
	 * height as its length.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldw, oldh);
	}
	
	/**
	 * Only key-down events are remapped: up becomes right and down becomes left, which the base
	 * seek bar uses to step the value, while left and right become down and up. The thumb is
	 * redrawn when the progress moved; for example, 30 of 100 gives a scale of 0.3, and a max of 0
	 * gives 0.
	 */
	@Override
	public boolean dispatchKeyEvent(android.view.KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			KeyEvent myEvent = null;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_UP:
				myEvent  = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				myEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				myEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				myEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
				break;
			default:
				myEvent = new KeyEvent(KeyEvent.ACTION_DOWN, event.getKeyCode());
				break;
			}
			int before = getProgress();
			boolean handled = myEvent.dispatch(this);
			if (getProgress() != before) {
				updateThumb(getMax() > 0 ? (float) getProgress() / getMax() : 0f, true);
			}
			return handled;
		} else {
			return false;
		}
	};
	
    public static interface VerticalSeekBarListener {
        public void onStartTrackingTouch(VerticalSeekBar seekBar);

        public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        public void onStopTrackingTouch(VerticalSeekBar seekBar);
    }
}
