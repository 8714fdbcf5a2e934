/*
 * Shows a recommended entry as a list row: a cover image, a title, one subtitle, an optional tag,
 * a rank number, an arrow and a divider. The constructor stores the data, inflates the row and
 * binds it. bind reads only the first content item. It places the tag by padding the title text
 * with spaces rather than limiting the title's width. DJ image settings are used when the item's
 * type is 4. Only the inner click layout handles taps.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RecomAdStyle3Holder extends RecomHolder {
	ImageView headImage;
	TextView rankText;
	TextView titleText;
	TextView subTitleText;
	View rankLayout;
	
	ImageView arrowIcon;

	View dividerView;

	TextView tagText;


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (data != null) {
				data.OnClick(v);
			}			

		}

	};

	public RecomAdStyle3Holder(Context context, ViewGroup parent, RecomBaseData adData) {
		init(context, parent, adData);
	}

	private void init(Context context, ViewGroup parent, RecomBaseData adData) {
		this.data = adData;
		// adData.type is read here, so adData must not be null at construction.
		inflateLayout(context, parent, adData.type);
		bind(adData);

	}

	private void inflateLayout(Context context, ViewGroup parent, int type) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		itemView = inflater.inflate(R.layout.recom_ad2_3_layout, parent, false);
		

		View clickLayout = itemView.findViewById(R.id.clickLayout1);
		headImage = (ImageView) clickLayout.findViewById(R.id.headImage);
		rankLayout = clickLayout.findViewById(R.id.rank_layout);
		rankText = (TextView) clickLayout.findViewById(R.id.rank);
		titleText = (TextView) clickLayout.findViewById(R.id.title);
		subTitleText = (TextView) clickLayout.findViewById(R.id.subTitle);
		tagText = (TextView) clickLayout.findViewById(R.id.title_tag);
		arrowIcon = (ImageView) clickLayout.findViewById(R.id.arrtips);

		dividerView = itemView.findViewById(R.id.divid_view);

		// Taps are handled only by the inner click layout. The outer row has no click handler.
		clickLayout.setOnClickListener(clickListener);
		itemView.setOnClickListener(null);
	}

	@Override
	public void bind(RecomBaseData adData) {
		// Null data hides the row. Otherwise the data must be a RecomAdData with at least one
		// content item, because get(0) below has no size check.
		this.data = adData;
		if (this.data != null) {
			itemView.setVisibility(View.VISIBLE);
		} else {
			itemView.setVisibility(View.GONE);
			return;
		}
		if (this.data.hasDivid) {
			dividerView.setVisibility(View.VISIBLE);
		} else {
			dividerView.setVisibility(View.GONE);
		}

		ContentBaseData content = ((RecomAdData) this.data).contentList.get(0);

		String title = content.getTitle();

		subTitleText.setText(content.getSubLine1());

		String tag = content.getTagText();

		if (!TextUtils.isEmpty(tag)) {
			tagText.setVisibility(View.VISIBLE);
			tagText.setBackgroundColor(content.getTagColor());
			tagText.setText(tag);
			// pad the title with spaces so it starts after the tag
			float tagWidth = tagText.getPaint().measureText(tag);
			float spaceWidth = titleText.getPaint().measureText(" ");
			StringBuilder newTitle = new StringBuilder();
			for (int i = 0; i < tagWidth / spaceWidth + 3; i++) {
				newTitle.append(" ");
			}
			newTitle.append(title);
			titleText.setText(newTitle);
		} else {
			tagText.setVisibility(View.GONE);
			titleText.setText(title);
		}

		boolean isDj = false;

		String picUrl = null;

		DisplayImageOptions options = SolteTroApplication.getAlbumOption();

		// type 4 marks a DJ entry
		if (content instanceof Content) {
			Content ct = (Content) content;
			picUrl = ct.background.pic_url;
			if (ct.getActionType() == 4)
				isDj = true;
		} else if (content instanceof ContentGeneralBaseData) {
			ContentGeneralBaseData ct = (ContentGeneralBaseData) content;
			if (null != ct.data) {
				picUrl = ct.data.logo;
				if (ct.data.type == 4) {
					isDj = true;
				}
			}
		}

		if (isDj) {
			options = SolteTroApplication.getDjOption();
		}

		int res = isDj ? R.drawable.comm_press_bg_big_corner : R.drawable.comm_press_bg_recom_icon;

		CommUtils.setBackgroundRes(headImage, res);
		CommUtils.displayImage(headImage, picUrl, options);

		if (this.data.hasRank) {
			rankLayout.setVisibility(View.VISIBLE);
			// The rank is 1-based. It is blank above 1000 and coloured tab_sel only for 1 to 3;
			// for example, index 2 shows a highlighted "3". The colours are read through the row's
			// context on every bind.
			int index = ((RecomAdData) this.data).index + 1;
			String str = index <= 1000 ? Integer.toString(index) : "";
			rankText.setText(str);

			int defColor = itemView.getContext().getResources().getColor(R.color.tab_def);

			int color = index <= 3 ? itemView.getContext().getResources().getColor(R.color.tab_sel) : defColor;
			rankText.setTextColor(color);
		} else {
			rankLayout.setVisibility(View.GONE);
		}
		
		// The arrow shows only when the data's hasArr flag is set. It is set on every bind, so a
		// reused row never keeps a stale arrow.
		if(data.hasArr)
			arrowIcon.setVisibility(View.VISIBLE);
		else
			arrowIcon.setVisibility(View.GONE);	

	}
}
