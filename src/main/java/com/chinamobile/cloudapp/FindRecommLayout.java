/*
 * A RankRecommendView built on the find recommend list layout; one constructor also hands it
 * preloaded recommendation data.
 */
package com.chinamobile.cloudapp;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

/**
 * 发现的推荐页布局
 */
public class FindRecommLayout extends RankRecommendView {

	public FindRecommLayout(Context context) {
		super(context, R.layout.pull_down_find_recommend_listview, null, null);
	}

	/**
	 * Passes the given data as the third argument; the fourth stays null.
	 */
	public FindRecommLayout(Context context, UpRecommendTripleData recommRecData) {
		super(context, R.layout.pull_down_find_recommend_listview, recommRecData, null);
	}

}
