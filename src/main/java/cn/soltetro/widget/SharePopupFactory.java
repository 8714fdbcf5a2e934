package cn.soltetro.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.chinamobile.cloudapp.R;

/**
 * The share menu of the web page screen. shareTo lists the platforms a page allows as digits
 * (1 WeChat, 2 moments, 3 QQ, 4 QQ zone, 5 Tencent Weibo, 6 Sina Weibo); when it names none, all
 * are shown.
 */
public class SharePopupFactory {

	private static final int[] ROWS = { R.id.livelayout1, R.id.livelayout3, R.id.livelayout10,
			R.id.livelayout2, R.id.livelayout4, R.id.livelayout7 };

	public static PopupWindow createSharePopup(Activity context, OnClickListener listener,
			OnTouchListener touchListener, OnKeyListener keyListener, String shareTo) {
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_custom_menu, null);
		PopupWindow popup = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popup.setFocusable(true);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		layout.setFocusableInTouchMode(true);
		popup.setTouchInterceptor(touchListener);
		layout.setOnKeyListener(keyListener);
		layout.setOnTouchListener(touchListener);

		boolean namesAny = false;
		for (int i = 0; i < ROWS.length; i++) {
			if (shareTo != null && shareTo.indexOf((char) ('1' + i)) >= 0) {
				namesAny = true;
			}
		}
		for (int i = 0; i < ROWS.length; i++) {
			View row = layout.findViewById(ROWS[i]);
			boolean shown = !namesAny || shareTo.indexOf((char) ('1' + i)) >= 0;
			row.setVisibility(shown ? View.VISIBLE : View.GONE);
			row.setOnClickListener(listener);
		}
		layout.findViewById(R.id.menu_item_txt_cancel).setOnClickListener(listener);
		return popup;
	}
}
