/*
 * Builds a ranking screen by inflating a pull-down list layout into this frame and handing the
 * song-detail data and the hosting activity to its MusicSingleListView. The base class then binds
 * the inflated views, and refresh asks that list to release its bitmaps.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chinamobile.cloudapp.BaseFrameLayout;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.protocol.UpMusicDetailData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class MusicRankingLayout extends BaseFrameLayout {
    public MusicRankingLayout(Context context, UpMusicDetailData detailData) {
        super(context);
        init(context, R.layout.pull_down_cloud_sec_ranking_listview, detailData);
    }


    private void init(Context context, int layoutRId, UpMusicDetailData detailData) {
        LayoutInflater layoutInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(layoutRId, this);
        listView = (MusicSingleListView) v.findViewById(R.id.listView);
        ((MusicSingleListView) listView).bindDetail(detailData, (BaseFragmentActivity)context, this);
        bindViews(v, this);
    }

    public void refresh() {
        if(listView instanceof  MusicSingleListView){
            ((MusicSingleListView) listView).recycleBitmap();
        }
    }
}
