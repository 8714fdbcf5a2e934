/*
 * Inflates sec_2_pull_down_listview as a TripleAdLayout, passes the recommendation data and the
 * activity to the SecRecom2ListView inside it, and registers this layout as that list's wait and
 * fail callback. A tap on the failure view then runs a retry sequence on the layout itself. The
 * single-argument constructor inflates the same layout without data, so it loads no list and binds
 * no retry.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.View;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.SecRecom2ListView;

public class SecRecomm2Layout extends TripleAdLayout {
    public SecRecomm2Layout(BaseFragmentActivity target, UpRecommendTripleData  triple) {
        super(target,R.layout.sec_2_pull_down_listview,triple,null);
        SecRecom2ListView mListView = (SecRecom2ListView) findViewById(R.id.listView);
        mListView.loadData(triple, target);
        mListView.setInterfaceShowWaitOrFail(this);
        bindRetryListener(this,this);
    }

    private View failView;
    private View waitProgress2;
    /**
     * 重试事件绑定
     * @param view
     * @param niceplayActivity
     */
    private void bindRetryListener(View view, final PlayerControlListener niceplayActivity){
        // The failure and wait views are looked up inside this layout. The retry is bound only if
        // the layout contains a failure view.
        failView = view.findViewById(R.id.failLayout);
        waitProgress2 = view.findViewById(R.id.wait_progress);
        if(failView != null){
            //绑定 失败图片的 点击事件
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The retry calls next, play and previous, in that order, on the listener it
                    // was given, which here is this layout.
                    niceplayActivity.next();
                    niceplayActivity.play();
                    niceplayActivity.previous();
                }
            });
        }
    }



    public SecRecomm2Layout(Context context) {
        super(context, R.layout.sec_2_pull_down_listview, null, null);
    }
}
