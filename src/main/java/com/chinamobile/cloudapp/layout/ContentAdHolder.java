/*
 * Inflates one grid cell holding an ad image and fills it from a ContentBaseData item. The
 * constructor stores the data, inflates the layout and binds it, in that order, because bindData
 * touches the inflated view and image. The click listener reads the data field at click time, so a
 * later bindData call sends clicks to the newly bound item. Only RecommendSlideItem and Content
 * items load an image.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ContentAdHolder {
	public View view;
	ImageView image;
	RelativeLayout imageLayout;
	private ContentBaseData  data;

    public ContentAdHolder(Context mContext, ViewGroup group, ContentBaseData data) {
		setup(mContext, group, data);
	}

	private void setup(Context mContext, ViewGroup group, ContentBaseData data) {
		this.data = data;
		createView(mContext, group);
		bindData(data);
	}

	private void createView(Context mContext, ViewGroup group) {
		view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.recom_ad4_grid_layout, group, false);
		imageLayout = (RelativeLayout) view
				.findViewById(R.id.image_layout);
		image = (ImageView) view
				.findViewById(R.id.image);
		// The listener is a field initializer, which runs before the constructor body calls setup,
		// so it is already set when attached here.
		view.setOnClickListener(clickListener);
	}


    private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(data != null){
				data.OnClick(v);
			}
		}
	};

	/**
	 * A null item hides the cell with GONE. An item of any type other than the two handled below
	 * leaves the visibility and image as they were, though clicks still go to it.
	 */
	public void bindData(ContentBaseData gb) {
		data = gb;
		if (data != null) {

			if (data instanceof RecommendSlideItem) {
				RecommendSlideItem slideItem = (RecommendSlideItem) data;
				view.setVisibility(View.VISIBLE);
				DisplayImageOptions options = SolteTroApplication
						.getSecHeadOption();
				CommUtils.displayImage(image, slideItem.pic_url,
						options);
			}else if(data instanceof Content) {
				Content content = (Content) data;
				view.setVisibility(View.VISIBLE);
				DisplayImageOptions options = SolteTroApplication
						.getSecHeadOption();
				CommUtils.displayImage(image,
						content.background.pic_url, options);
			}
		}else{
			view.setVisibility(View.GONE);
		}
	}
}
