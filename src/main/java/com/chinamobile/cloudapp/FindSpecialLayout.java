/*
 * A RankRecommendView built on the find album list layout, passing null for both data arguments.
 */
package com.chinamobile.cloudapp;

import android.content.Context;

/**
 * 发现的专辑列表布局
 */
public class FindSpecialLayout extends RankRecommendView {

	public FindSpecialLayout(Context context) {
		super(context, R.layout.pull_down_find_special_listview, null, null);
	}

}
