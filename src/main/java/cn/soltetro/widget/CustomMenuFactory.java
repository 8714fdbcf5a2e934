/*
 * Builds a full-screen popup from the diy radio menu layout, gives its three rows and cancel image
 * to one click listener, and keeps the newest popup in a static field that each call replaces.
 */
package cn.soltetro.widget;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.chinamobile.cloudapp.R;

public class CustomMenuFactory {

	private static final String TAG = "CustomMenu";
	private static PopupWindow popup = null;

	public static PopupWindow createPopup(Activity context, OnClickListener listener, OnTouchListener touchListener, OnKeyListener keyListener) {

		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.layout_custom_menu_diyradio, null);
		popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可点击
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		layout.setFocusableInTouchMode(true);

		// The touch listener is set both as the window's touch interceptor and on the content
		// view. It therefore sees touches before the window dispatches them, and it also sees
		// touches on the layout itself.
		popup.setTouchInterceptor(touchListener);
		layout.setOnKeyListener(keyListener);
		layout.setOnTouchListener(touchListener);
		Log.i(TAG, popup.toString());

		RelativeLayout lai = (RelativeLayout) layout.findViewById(R.id.diylayout);
		RelativeLayout lai1 = (RelativeLayout) layout.findViewById(R.id.diylayout1);
		RelativeLayout lai2 = (RelativeLayout) layout.findViewById(R.id.diylayout2);

		// The cancel control here is an ImageView, and its clicks go to the same shared listener
		// as the rows.
		ImageView cancel = (ImageView) layout.findViewById(R.id.menu_item_txt_cancel);

		lai.setOnClickListener(listener);
		lai1.setOnClickListener(listener);
		lai2.setOnClickListener(listener);
		cancel.setOnClickListener(listener);

		Log.i(TAG, popup.toString());

		return popup;
	}
}
