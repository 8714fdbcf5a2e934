/*
 * Opens the rank and recommend view with the live recommendation pull-down list layout, given a
 * request or not, and null as the last argument in both constructors.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;

public class LiveRecommLayout extends RankRecommendView {
    public LiveRecommLayout(Context activity, UpRecommendTripleData requestData) {
        super(activity, R.layout.pull_down_live_recommend_listview, requestData, null);
    }

    public LiveRecommLayout(Context activity) {
        super(activity, R.layout.pull_down_live_recommend_listview, null, null);
    }
}
