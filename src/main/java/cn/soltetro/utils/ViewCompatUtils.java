/*
 * Calls the API 16 method for removing a global layout listener or setting a view background, or
 * the deprecated older method on earlier releases; a null argument makes either call do nothing.
 */
package cn.soltetro.utils;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class ViewCompatUtils {
	
	public static void removeLayoutListener(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (vto != null && listener != null) {
			if (Build.VERSION.SDK_INT < 16) {
				removeLayoutListenerLegacy(vto, listener);
			}
			else {
				removeLayoutListenerApi16(vto, listener);
			}
		}
		
	}
	
	/**
	 * Each call sits in its own method, so the newer call is reached only on API 16 and later and
	 * the deprecation suppression covers only the old call.
	 */
	@TargetApi(16)
	private static void removeLayoutListenerApi16(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
		vto.removeOnGlobalLayoutListener(listener);
	}
	
	@SuppressWarnings("deprecation")
	private static void removeLayoutListenerLegacy(ViewTreeObserver vto, ViewTreeObserver.OnGlobalLayoutListener listener) {
		vto.removeGlobalOnLayoutListener(listener);
	}
	
	public static void setBackground(View view, Drawable d) {
		if (view != null && d != null) {
			if (Build.VERSION.SDK_INT < 16) {
				setBackgroundLegacy(view, d);
			}
			else {
				setBackgroundApi16(view, d);
			}
		}
		
	}
	
	@TargetApi(16)
	private static void setBackgroundApi16(View view, Drawable d) {
		view.setBackground(d);
	}
	
	@SuppressWarnings("deprecation")
	private static void setBackgroundLegacy(View view, Drawable d) {
		view.setBackgroundDrawable(d);
	}

}
