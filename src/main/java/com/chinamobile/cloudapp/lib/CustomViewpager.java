package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.soltetro.utils.AppLog;

/**
 * 轮播图 viewpager：自动翻页，并解决与外层滑动控件的事件冲突（在第一页向右滑动时把事件交还给父控件）。
 * Auto slide moves to the next page every SLIDE_INTERVAL ms while it is switched on with
 * setAutoSlide(true) and started; setDisTouchEnable(false) makes the pager ignore touches.
 */
public class CustomViewpager extends ViewPager {
	private static final int MSG_SLIDE = 1;
	private static final long SLIDE_INTERVAL = 5000;

	private boolean autoSlide = false;
	private boolean sliding = false;
	private boolean touchEnable = true;

	private float touchDownX;
	// 1: the parent may not intercept this gesture yet, 0: handed back to the parent
	private int interceptState = 1;

	@SuppressLint("HandlerLeak")
	private final Handler slideHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SLIDE && sliding) {
				PagerAdapter adapter = getAdapter();
				if (adapter != null && adapter.getCount() > 1) {
					int next = getCurrentItem() + 1;
					setCurrentItem(next < adapter.getCount() ? next : 0, true);
				}
				sendEmptyMessageDelayed(MSG_SLIDE, SLIDE_INTERVAL);
			}
		}
	};

	public CustomViewpager(Context context) {
		super(context);
	}

	public CustomViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoSlide(boolean auto) {
		autoSlide = auto;
		if (!auto) {
			stopAutoSlide();
		}
	}

	public void startAutoSlide() {
		if (!autoSlide || sliding) {
			return;
		}
		sliding = true;
		slideHandler.sendEmptyMessageDelayed(MSG_SLIDE, SLIDE_INTERVAL);
	}

	public void stopAutoSlide() {
		sliding = false;
		slideHandler.removeMessages(MSG_SLIDE);
	}

	public void pauseAutoSlide() {
		stopAutoSlide();
	}

	public void resumeAutoSlide() {
		startAutoSlide();
	}

	public void setDisTouchEnable(boolean enable) {
		touchEnable = enable;
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
		// 只有当有2个以上页面的时候才轮播
		if (adapter != null && adapter.getCount() > 1) {
			logResume();
			startAutoSlide();
		}
	}

	public void logPause() {
		AppLog.logDebug("CustomViewpager.onPause");
		stopAutoSlide();
	}

	public void logResume() {
		AppLog.logDebug("CustomViewpager.onResume");
		startAutoSlide();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// no auto page change under the finger
			slideHandler.removeMessages(MSG_SLIDE);
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			interceptState = 1;
			touchDownX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (interceptState == 1 && x - touchDownX > 5 && getCurrentItem() == 0 && getParent() != null) {
				interceptState = 0;
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			if (sliding) {
				slideHandler.removeMessages(MSG_SLIDE);
				slideHandler.sendEmptyMessageDelayed(MSG_SLIDE, SLIDE_INTERVAL);
			}
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return touchEnable && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return touchEnable && super.onTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getAdapter() != null && getAdapter().getCount() > 1) {
			startAutoSlide();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAutoSlide();
		super.onDetachedFromWindow();
	}
}
