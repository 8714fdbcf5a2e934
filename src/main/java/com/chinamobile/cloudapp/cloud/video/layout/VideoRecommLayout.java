/*
 * Wraps RankRecommendView with the pull-down video recommendation layout, passing the given
 * request parameters (null from the one-argument constructor) and null as the last argument.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;

public class VideoRecommLayout extends RankRecommendView {

    public VideoRecommLayout(Context context,UpRecommendTripleData aupRecomData) {
        super(context, R.layout.pull_down_video_recommend_listview,aupRecomData,null);
    }
    public VideoRecommLayout(Context context) {
        super(context, R.layout.pull_down_video_recommend_listview,null,null);
    }
}
