/*
 * Inflates the singer detail info layout into this frame and, on request, fills its name and
 * description text views.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chinamobile.cloudapp.BaseFrameLayout;
import com.chinamobile.cloudapp.R;

public class SingerDetaiInfoLayout extends BaseFrameLayout{
	public SingerDetaiInfoLayout(Context context) {
		super(context);
		inflateLayout(context, R.layout.singer_detail_info_layout);
	}

	View contentView;
	private void inflateLayout(Context context,int layoutId) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(layoutId, this);
	}
	
	
	/**
	 * Does nothing if inflation left contentView null; otherwise both text views are overwritten
	 * on every call.
	 */
	public void setNameAndDesc(String name,String desc){
		if(contentView!=null){
			TextView tv1 = (TextView) contentView.findViewById(R.id.tv_name);
			TextView tv2 = (TextView) contentView.findViewById(R.id.tv_des);
			tv1.setText(name);
			tv2.setText(desc);
		}
	}
	
}
