/*
 * Inflates a singer-detail list layout into this frame, starts its SingerDetailMusicListView
 * loading with the hosting activity and the given click string, and then lets the base class bind
 * the inflated views.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chinamobile.cloudapp.BaseFrameLayout;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class SingerDetailMusicLayout extends BaseFrameLayout {


    public SingerDetailMusicLayout(Context context, String clickStr) {
        super(context);
        init(context, R.layout.singer_detail_music_listview, clickStr);
    }

    private void init(Context context, int layoutRId, String clickStr) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = layoutInflater.inflate(layoutRId, this);
        listView = (SingerDetailMusicListView) v.findViewById(R.id.listView);
        ((SingerDetailMusicListView) listView).loadData((BaseFragmentActivity) context, this, clickStr);
        bindViews(v, this);
    }
}
