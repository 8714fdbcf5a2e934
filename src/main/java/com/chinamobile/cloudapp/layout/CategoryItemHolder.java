/*
 * Shows one content item as a tile with an image, a title and one subtitle line. The enclosing row
 * places the tile through the public rootView. The constructor inflates the tile and binds its
 * first item. bindData can be called again to reuse the tile, and null data hides it. A tap on the
 * tile goes to the data bound at that moment.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class CategoryItemHolder {
	public View rootView;
	public ContentBaseData data;
	ImageView icon;
	TextView titleText;
	TextView subLine1Text;

	LinearLayout clickLayout;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The data is read when the tap happens, so a hidden tile bound to null does nothing
			// if tapped.
			if (data != null) {
				data.OnClick(v);
			}

		}
	};

	public CategoryItemHolder(Context context, ViewGroup parent, ContentBaseData adData) {
		init(context, parent, adData);
	}

	/**
	 * The data is stored before inflating, so the field is set even though bindData stores it
	 * again.
	 */
	private void init(Context context, ViewGroup parent, ContentBaseData adData) {
		this.data = adData;
		inflateLayout(context, parent);
		bindData(adData);
	}

	private void inflateLayout(Context context, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(R.layout.category_2x1, parent, false);

		clickLayout = (LinearLayout) rootView.findViewById(R.id.clickLayout1);
		icon = (ImageView) rootView.findViewById(R.id.headImage);
		titleText = (TextView) rootView.findViewById(R.id.title);
		subLine1Text = (TextView) rootView.findViewById(R.id.subLine1);
		rootView.setOnClickListener(clickListener);
	}

	/**
	 * The tile's visibility follows the data: GONE for null, VISIBLE otherwise. A caller can reuse
	 * one tile for an empty slot this way.
	 */
	public void bindData(ContentBaseData adData) {
		this.data = adData;
		if (this.data != null) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			rootView.setVisibility(View.GONE);
			return;
		}

		titleText.setText(adData.getTitle());
		subLine1Text.setText(adData.getSubLine1());

		// Non-null data must be a ContentGeneralBaseData with its data field set. The image comes
		// from that object's logo.
		ContentGeneralBaseData cData = (ContentGeneralBaseData) adData;

		GeneralBaseData baseData = cData.data;

		DisplayImageOptions options = SolteTroApplication.getAlbumOption();

		CommUtils.displayImage(icon, baseData.logo, options);
	}
}
