/*
 * Recommendation screen that gives TripleAdLayout the pull_down_cloud_recommend_listview layout,
 * with or without triple request data.
 */
package com.chinamobile.cloudapp.cloud.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.TripleAdLayout;

/**
 * 云应用推荐界面
 *
 */
public class CloudRecommLayout extends TripleAdLayout {
	public CloudRecommLayout(Context context) {
		// Passes null for the request data, which the second constructor supplies as upData.
		super(context, R.layout.pull_down_cloud_recommend_listview, null, null);
	}

	public CloudRecommLayout(Context context, UpRecommendTripleData upData) {
		super(context, R.layout.pull_down_cloud_recommend_listview, upData, null);
	}
}
