/*
 * Hosts a pull-down recommendation list inside a frame layout by inflating
 * cloud_sec_pull_down_listview directly into itself. The inner CloudSecRecomListView receives the
 * data and reports wait and failure states back to this layout. bindViews gets this layout in both
 * arguments once the list is set up.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.BaseFrameLayout;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class PullDownRecomLayout extends BaseFrameLayout {

    public PullDownRecomLayout(Context context, UpRecommendTripleData data) {
        super(context);
        inflateLayout(context, R.layout.cloud_sec_pull_down_listview, data);
    }

    private void inflateLayout(Context context, int resId, UpRecommendTripleData data) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(resId, this);

        CloudSecRecomListView pullDownlistview = (CloudSecRecomListView) rootView.findViewById(R.id.listView);
        this.listView = pullDownlistview;
        pullDownlistview.setInterfaceShowWaitOrFail(this);
        // The context is cast to BaseFragmentActivity, so this layout must be created with an
        // activity of that type.
        pullDownlistview.initialize(data, (BaseFragmentActivity) context, this);

        bindViews(this, this);
    }

}
