/*
 * Attaches a drawable resource to one side of a TextView as a compound drawable, sized to the
 * drawable's minimum width and height, and measures text width with the view's own Paint.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * 编显示文字的时候，让其显示图文混排
 */
public class TextDrawableUtils {

	/**
	 * 设置图文混排(图在上，字在下面)
	 * 
	 * @param textView
	 * @param resId
	 */
	public static void setTopDrawable(TextView textView, int resId) {
		if (textView != null) {
			// setCompoundDrawables sets all four sides at once, so any drawables already on the
			// other sides are cleared.
			textView.setCompoundDrawables(null, getBoundedDrawable(textView.getContext(), resId), null, null);
		}
	}
	
	/**
	 * 设置图文混排（左图右字）
	 * 
	 * @param textView
	 * @param resId
	 */
	public static void setLeftDrawable(TextView textView, int resId) {
		if (textView != null) {
			textView.setCompoundDrawables(getBoundedDrawable(textView.getContext(), resId), null, null, null);
		}
	}
	
	/**
	 * 设置图文混排（右图左字）
	 * 
	 * @param textView
	 * @param resId
	 */
	public static void setRightDrawable(TextView textView, int resId) {
		if (textView != null) {
			textView.setCompoundDrawables(null, null, getBoundedDrawable(textView.getContext(), resId), null);
		}
	}
	
	private static Drawable getBoundedDrawable (Context context, int resId) {
		// Zero or a negative id gives null, so passing 0 removes the drawable from that side.
		if (resId <= 0) {
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		// setCompoundDrawables draws using the bounds the drawable already has, so they must be
		// set here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		return drawable;
	}
	
	/**
	 * 测量文字宽度
	 * 
	 * @param textView
	 * @param text
	 * @param textSize
	 * @return
	 */
	public static float measureTextWidth(TextView textView, String text, float textSize) {
		Paint paint = textView.getPaint();
		// The width comes from the TextView's Paint at that Paint's current text size.
		return paint.measureText(text);
	}
}
