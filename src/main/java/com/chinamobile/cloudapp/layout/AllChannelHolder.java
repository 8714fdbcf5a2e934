/*
 * Shows one channel entry as a single tappable row with an icon and a title. The constructor
 * inflates the row and then binds the data. The data comes from the first item of the ad's content
 * list. A tap goes to the bound data's own click handler. Rapid repeat taps are dropped.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ClickThrottle;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class AllChannelHolder extends RecomHolder {
	private TextView titleText;
	private ImageView iconView;


	/**
	 * The listener reads the data field when the tap happens, so after a rebind it acts on the
	 * newest data. When ClickThrottle reports a rapid click, the tap is dropped.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ClickThrottle.isRapidClick()) {
				return;
			}
			if (data != null) {
				data.OnClick(v);
			}
		}
	};

	public AllChannelHolder(Context context, ViewGroup parent, RecomBaseData adData) {
		init(context, parent, adData);
	}

	private void init(Context context, ViewGroup parent, RecomBaseData adData) {
		inflateLayout(context, parent);
		bind(adData);

	}

	private void inflateLayout(Context context, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The attach flag is false: the row takes layout params from the parent but is left for
		// the caller to add.
		itemView = inflater.inflate(R.layout.all_channel_layout, parent, false);

		iconView = (ImageView) itemView.findViewById(R.id.icon);
		titleText = (TextView) itemView.findViewById(R.id.title);

		itemView.setOnClickListener(clickListener);

	}

	@Override
	public void bind(RecomBaseData adData) {
		this.data = adData;
		if (this.data != null) {
			itemView.setVisibility(View.VISIBLE);
		} else {
			itemView.setVisibility(View.GONE);
			return;
		}

		RecomAdData ad = (RecomAdData) this.data;

		// An empty content list sets the row visible but keeps the icon and title from the last
		// bind.
		if (ad.contentList.size() > 0) {
			Content content = (Content) ad.contentList.get(0);

			CommUtils.displayImage(iconView, content.background.pic_url, SolteTroApplication.getRadioOption());

			String title = content.getTitle();
			titleText.setText(title);
			// The title view's description is set to a non-breaking space. The whole row carries
			// the title as its description instead.
			titleText.setContentDescription("\u00A0");
			itemView.setContentDescription(title);
		}
	}

}
