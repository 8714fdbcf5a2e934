package com.chinamobile.cloudapp;

import android.content.Context;

import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;

/**
 * Recommendation page built from a recommend triple request: a RankRecommendView whose pull-down
 * list loads recommendData (rankListData may be null).
 */
public class TripleAdLayout extends RankRecommendView {

	public TripleAdLayout(Context context, int layoutResId, UpRecommendTripleData recommendData, UpRankListData rankListData) {
		super(context, layoutResId, recommendData, rankListData);
	}
}
