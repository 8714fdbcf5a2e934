/*
 * Frame layout that inflates the secondary ranking pull-down list into itself and hands the
 * ranking data to that list to load. The context must be a BaseFragmentActivity, since it is cast
 * to one for loadRankList.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.soltetro.protocol.UpRankListData;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.SecRankingListView;

public class RankingListFrameLayout extends BaseFrameLayout{

	public RankingListFrameLayout(Context context, UpRankListData rankListData) {
		super(context);
		int layout = R.layout.pull_down_sec_ranking_listview;
		inflateLayout(context, layout, rankListData);
	}
	
	private void inflateLayout(Context context, int layout, UpRankListData rankListData) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// inflate with a non-null root attaches the layout to that root and returns the root, so v
		// is this layout itself.
		View v = inflater.inflate(layout, this);
		listView = (SecRankingListView)v.findViewById(R.id.listView);	
		((SecRankingListView)listView).loadRankList(rankListData, (BaseFragmentActivity)context, this);
		// Called after listView is assigned and loading has started, so bindViews sees the
		// inflated list.
		bindViews(v, this);
		
	}
}
