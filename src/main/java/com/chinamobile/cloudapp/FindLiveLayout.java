/*
 * A RankRecommendView built on the find live list layout, passing null for both data arguments.
 */
package com.chinamobile.cloudapp;

import android.content.Context;

/**
 * 发现的直播列表布局
 */
public class FindLiveLayout extends RankRecommendView {

	public FindLiveLayout(Context context) {
		super(context, R.layout.pull_down_find_live_listview, null, null);
	}

}
