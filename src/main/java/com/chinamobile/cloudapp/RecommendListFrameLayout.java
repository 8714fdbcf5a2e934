/*
 * Frame layout that inflates the secondary recommendation pull-down list into itself, registers
 * itself as the list's wait/fail view, then passes the recommendation data to the list to load.
 * The context must be a BaseFragmentActivity for the cast before loadData.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.SecRecomListView;

public class RecommendListFrameLayout extends BaseFrameLayout{

	public RecommendListFrameLayout(Context context, UpRecommendTripleData recommendTripleData) {
		super(context);
		int layout = R.layout.sec_pull_down_listview;
		inflateLayout(context, layout, recommendTripleData);
	}
	
	private void inflateLayout(Context context, int layout, UpRecommendTripleData recommendTripleData) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layout, this);
		// The wait/fail target is set before loadData, so the list already reports to this layout
		// when loading begins.
		listView = (SecRecomListView)v.findViewById(R.id.listView);	
		
		((SecRecomListView)listView).setInterfaceShowWaitOrFail(this);
		((SecRecomListView)listView).loadData(recommendTripleData, (BaseFragmentActivity)context, this);
		bindViews(this, this);
	}
}
