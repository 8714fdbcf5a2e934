/*
 * Inflates the music list header layout into itself when created from XML, so the layout's views
 * become direct children of this LinearLayout.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chinamobile.cloudapp.R;

/**
 * 音乐列表头部布局
 */
public class LayoutMusicAllListHeader extends LinearLayout {

	private Context context;

	public LayoutMusicAllListHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private View headerView;

	private void initView() {
		// With a non-null root the inflater attaches the views to this layout and returns that
		// root, so headerView is this view itself.
		headerView = LayoutInflater.from(context).inflate(
				R.layout.layout_music_list_header, this);
	}
}
