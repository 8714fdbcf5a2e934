/*
 * A RankRecommendView built on the find ranking list layout, passing null for both data arguments.
 */
package com.chinamobile.cloudapp;

import android.content.Context;

/**
 * 发现的排行页布局
 */
public class FindRankingLayout extends RankRecommendView {

	public FindRankingLayout(Context context) {
		super(context, R.layout.pull_down_find_ranking_listview, null, null);
	}

}
