/*
 * Puts the cloud recommendation list inside the pull-down layout from RankRecommendView. The data
 * constructor finds the list by id listView and passes it the data and activity, so the context
 * must be a BaseFragmentActivity; the other constructor leaves the list unloaded.
 */
package com.chinamobile.cloudapp.cloud.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class CloudSecRecommLayout extends RankRecommendView {
    public CloudSecRecommLayout(Context context, UpRecommendTripleData firstRecommendData) {
        super(context, R.layout.pull_down_cloud_sec_recommend_listview, firstRecommendData, null);
        CloudSecRecomListView listview = (CloudSecRecomListView) findViewById(R.id.listView);
        listview.setData(firstRecommendData, (BaseFragmentActivity) context);
    }

    public CloudSecRecommLayout(Context context) {
        super(context, R.layout.pull_down_cloud_sec_recommend_listview, null, null);
    }
}
