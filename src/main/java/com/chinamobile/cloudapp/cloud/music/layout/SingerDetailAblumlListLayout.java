/*
 * Inflates the singer album list layout into this frame, finds the SingerDetailAblumListView
 * inside it, and binds that list with the hosting activity and this layout as its player listener.
 * The context must therefore be a BaseFragmentActivity.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.chinamobile.cloudapp.BaseFrameLayout;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class SingerDetailAblumlListLayout extends BaseFrameLayout{

	public SingerDetailAblumlListLayout(Context context) {
		super(context);
		inflateLayout(context, R.layout.singer_detail_ablum_listview);
	}
	
	private void inflateLayout(Context context,int layoutId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(layoutId, this);
		SingerDetailAblumListView detailAblumView = (SingerDetailAblumListView) contentView.findViewById(R.id.listView);
		listView = detailAblumView;
		detailAblumView.bind((BaseFragmentActivity)context,this);
		bindViews(contentView, this);
	}
	
}
