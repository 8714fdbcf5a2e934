/*
 * Builds the radio recommendation screen by passing RankRecommendView the pull-down radio list
 * layout, the optional request data, and null as the last argument.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;

public class RadioRecommLayout extends RankRecommendView {
	
	public RadioRecommLayout(Context context) {
		super(context, R.layout.pull_down_radio_recommend_listview, null, null);
	}
	
	public RadioRecommLayout(Context context, UpRecommendTripleData upData) {
		super(context, R.layout.pull_down_radio_recommend_listview, upData, null);
	}
	
}
