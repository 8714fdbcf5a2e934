/*
 * Music recommendation page built on RankRecommendView with the music pull-down list layout.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;

/**
 * 音乐推荐页面
 * @see RankRecommendView
 */
public class MusicRecommLayout extends RankRecommendView {

    public MusicRecommLayout(Context context) {
        super(context, R.layout.pull_down_music_recommend_listview, null, null);
    }

    /**
     * Same layout as the one-argument constructor, but passes the request data on; the last
     * argument is null in both.
     */
    public MusicRecommLayout(Context context, UpRecommendTripleData data) {
        super(context, R.layout.pull_down_music_recommend_listview, data, null);
    }
}
