/*
 * A RankRecommendView built on the find category list layout, passing null for both data
 * arguments.
 */
package com.chinamobile.cloudapp;

import android.content.Context;

/**
 * 发现的分类列表布局
 */
public class FindCategoryLayout extends RankRecommendView {

	public FindCategoryLayout(Context context) {
		super(context, R.layout.pull_down_find_category_listview, null, null);
	}

}
