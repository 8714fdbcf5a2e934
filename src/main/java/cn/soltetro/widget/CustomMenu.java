/*
 * Builds a full-screen bottom menu in a PopupWindow, wires each menu row and the cancel button to
 * one caller-supplied click listener, and slides the menu content in and out with a 300 ms
 * translate animation. The constructor builds the popup through the static createPopup and passes
 * in its own touch and key listeners, which both route to dismiss(). show() places the window at
 * the bottom of the given parent and animates the content up by its own height. dismiss() starts
 * the reverse animation and then closes the window.
 */
package cn.soltetro.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chinamobile.cloudapp.R;

public class CustomMenu {

	private static final String TAG = "CustomMenu";
	PopupWindow popup;
	Context context;

	public CustomMenu(Context context, OnClickListener listener) {
		this.context = context;
		// touchListener and keyListener are declared further down, but their field initializers
		// run before this constructor body, so both are non-null here.
		this.popup = createPopup(context, listener, touchListener, keyListener);
	}

	/**
	 * The context must be an Activity, because the cast below throws ClassCastException otherwise.
	 * The same click listener goes to all eight rows and to the cancel button, so it can only tell
	 * them apart by the View passed to onClick.
	 */
	public static PopupWindow createPopup(Context context, OnClickListener listener, OnTouchListener touchListener, OnKeyListener keyListener) {

		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_custom_menu, null);
		PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		popup.setFocusable(true);
		popup.setTouchable(true);
		// Being focusable and touchable lets the window receive key events and taps, which the
		// listeners set below turn into dismiss calls.
		popup.setOutsideTouchable(true);
		// The content view must be focusable in touch mode to receive key events through its
		// OnKeyListener.
		layout.setFocusableInTouchMode(true);

		layout.setOnKeyListener(keyListener);
		layout.setOnTouchListener(touchListener);
		Log.i(TAG, popup.toString());

		RelativeLayout lai1 = (RelativeLayout) layout.findViewById(R.id.livelayout1);
		RelativeLayout lai2 = (RelativeLayout) layout.findViewById(R.id.livelayout2);
		RelativeLayout lai3 = (RelativeLayout) layout.findViewById(R.id.livelayout3);
		RelativeLayout lai4 = (RelativeLayout) layout.findViewById(R.id.livelayout4);
		RelativeLayout lai5 = (RelativeLayout) layout.findViewById(R.id.livelayout5);
		RelativeLayout lai6 = (RelativeLayout) layout.findViewById(R.id.livelayout6);
		RelativeLayout lai7 = (RelativeLayout) layout.findViewById(R.id.livelayout7);

		RelativeLayout lai10 = (RelativeLayout) layout.findViewById(R.id.livelayout10);

		ImageButton cancel = (ImageButton) layout.findViewById(R.id.menu_item_txt_cancel);

		lai1.setOnClickListener(listener);
		lai2.setOnClickListener(listener);
		lai3.setOnClickListener(listener);
		lai4.setOnClickListener(listener);
		lai5.setOnClickListener(listener);
		lai6.setOnClickListener(listener);
		lai7.setOnClickListener(listener);

		lai10.setOnClickListener(listener);

		cancel.setOnClickListener(listener);

		Log.i(TAG, popup.toString());

		return popup;
	}

	private OnTouchListener touchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A touch anywhere on the layout starts dismissing while the menu shows. Returning
			// false leaves the touch unconsumed, so the rows under it still get their clicks.
			if (popup.isShowing()) {
				dismiss();
			}
			return false;
		}
	};

	private OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Every key event, down or up and of any key, dismisses the menu and is consumed by
			// returning true.
			dismiss();
			return true;
		}
	};

	public void dismiss() {
		// 隐藏PopupWindow时执行动画
		if (popup.isShowing()) {

			View container = popup.getContentView().findViewById(R.id.contentLayout);
			int viewHeight = container.getHeight();

			// Moves the content from its place down by its own measured height; for example, a 400
			// px panel ends 400 px lower, and fill-after keeps it there.
			TranslateAnimation hideAnimation = new TranslateAnimation(0, 0, 0, viewHeight);
			hideAnimation.setDuration(300);
			hideAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
			hideAnimation.setFillAfter(true); // 动画结束后保持在最终位置
			container.startAnimation(hideAnimation);

			if (popup != null && popup.isShowing()) {
				popup.dismiss();
			}

		}
	}

	public void show(View parent) {
		popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		// 显示动画
		View container = popup.getContentView().findViewById(R.id.contentLayout);
		container.setVisibility(View.VISIBLE);
		Interpolator interpolator = new AccelerateDecelerateInterpolator();
		int viewHeight = container.getHeight();
		// Starts the content one height below its final place and slides it up to offset 0.
		TranslateAnimation showAnimation = new TranslateAnimation(0, 0, viewHeight, 0);
		showAnimation.setDuration(300);
		showAnimation.setInterpolator(interpolator);
		showAnimation.setFillAfter(true); // 动画结束后保持在最终位置
		container.startAnimation(showAnimation);
	}
}
