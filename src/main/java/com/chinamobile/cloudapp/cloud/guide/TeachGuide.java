/*
 * Adds a full-screen teaching overlay on top of a given root view, choosing the image and
 * close-button position by page name. showGuideOnce reads a per-page boolean from the "teach"
 * preferences group, which defaults to true, writes it back as false and then shows the overlay,
 * so each page name gets the overlay only once. showGuide shows it unconditionally. Tapping the
 * overlay's main layout hides it.
 */
package com.chinamobile.cloudapp.cloud.guide;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.soltetro.alarm.PrefsUtil;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;

public class TeachGuide {
	/**
	 * Preferences group under which the per-page shown flags are stored.
	 */
	public static String TYPE_TEACH = "teach";
	public static String TYPE_HOME = "home";
	public static String TYPE_MINE = "mine";
	
	// Shows the guide overlay only the first time for the given page
	public static void showGuideOnce(final Context context, final ViewGroup rootView, final String pageName) {
		// A null root, an empty page name or a null context returns early, before any preference
		// is read or written.
		if (rootView == null) {
			return;
		}
		if (TextUtils.isEmpty(pageName)) {
			return;
		}
		if (context == null) {
			return;
		}
		// A page that was never recorded defaults to true and counts as first. The flag is cleared
		// before showGuide runs.
		boolean isFirst = PrefsUtil.getBoolean(context, TYPE_TEACH, pageName, true);
		if (isFirst) {
			PrefsUtil.putBoolean(context, TYPE_TEACH, pageName, false);
		}
		if (isFirst) {
			showGuide(context, rootView, pageName);
		}
	}
	
	/**
	 * Inflates the overlay without a parent, sets the image and button layout for home or mine,
	 * and adds it to rootView filling both dimensions. Any other page name keeps the layout's own
	 * image and button placement.
	 */
	public static void showGuide(Context context, final ViewGroup rootView, final String pageName) {
		
		final View guideView = LayoutInflater.from(context).inflate(R.layout.teach_layout, null);
		ImageView guideImg = (ImageView) guideView.findViewById(R.id.teach_img);
		ImageButton guideBtn = (ImageButton) guideView.findViewById(R.id.teach_close);
		View guideMainLayout = guideView.findViewById(R.id.teach_main_layout);
		guideMainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the overlay rather than removing it, so it stays in rootView as a GONE
				// child.
				guideView.setVisibility(View.GONE);
			}
		});
		if (TYPE_HOME.equals(pageName)) {
			guideImg.setImageResource(R.drawable.teach1);
			// Close button sized 120x60 dp, placed 200 dp from the left and 215 dp from the top,
			// each converted to pixels by CommUtils.dip2px.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					CommUtils.dip2px(context, 120), CommUtils.dip2px(context, 60));
			params.leftMargin = CommUtils.dip2px(context, 200);
			params.topMargin = CommUtils.dip2px(context, 215);
			guideBtn.setLayoutParams(params);
		} else if (TYPE_MINE.equals(pageName)) {
			guideImg.setImageResource(R.drawable.teach2);
			// Same button size as the home page, moved to 195 dp from the left and 400 dp from the
			// top.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					CommUtils.dip2px(context, 120), CommUtils.dip2px(context, 60));
			params.leftMargin = CommUtils.dip2px(context, 195);
			params.topMargin = CommUtils.dip2px(context, 400);
			guideBtn.setLayoutParams(params);
		}
		rootView.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}
}
