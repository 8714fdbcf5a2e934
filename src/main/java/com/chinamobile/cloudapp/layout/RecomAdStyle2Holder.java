/*
 * Shows a recommended entry as a list row: a cover image, a title with an optional coloured tag,
 * two subtitle lines, an optional label badge, a rank number and a divider. The constructor caches
 * Resources, stores the data, inflates the row and binds the data. bind reads only the first
 * content item. From it bind picks the badge by show type and sizes the title around the tag. It
 * uses DJ image settings when the item's type is 4, and may replace the second subtitle with a
 * singer string. Taps are taken only by the inner click layout.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.content.res.Resources;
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
import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class RecomAdStyle2Holder extends RecomHolder {
	ImageView headImage;
	ImageView labelImage;
	TextView rankText;
	TextView titleText;
	TextView subLine1Text;
	TextView subLine2Text;
	View rankLayout;

	View dividerView;

	TextView tagText;

	private Resources resources;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (data != null) {
				data.OnClick(v);
			}			

		}

	};

	public RecomAdStyle2Holder(Context context, ViewGroup parent, RecomBaseData adData) {
		// The rank colours in bind are read from these cached Resources.
		resources = context.getResources();
		init(context, parent, adData);
	}

	private void init(Context context, ViewGroup parent, RecomBaseData adData) {
		this.data = adData;
		inflateLayout(context, parent, adData.type);
		bind(adData);

	}

	private void inflateLayout(Context context, ViewGroup parent, int type) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		itemView = inflater.inflate(R.layout.recom_ad2_2_layout, parent, false);

		View clickLayout = itemView.findViewById(R.id.clickLayout1);
		headImage = (ImageView) clickLayout.findViewById(R.id.headImage);
		labelImage = (ImageView) clickLayout.findViewById(R.id.layble);
		rankLayout = clickLayout.findViewById(R.id.rank_layout);
		rankText = (TextView) clickLayout.findViewById(R.id.rank);
		titleText = (TextView) clickLayout.findViewById(R.id.title);
		subLine1Text = (TextView) clickLayout.findViewById(R.id.subLine1);
		subLine2Text = (TextView) clickLayout.findViewById(R.id.subLine2);
		tagText = (TextView) clickLayout.findViewById(R.id.title_tag);

		dividerView = itemView.findViewById(R.id.divid_view);

		// The outer row has no click handler, so only the inner click layout responds to taps.
		clickLayout.setOnClickListener(clickListener);
		itemView.setOnClickListener(null);
	}

	@Override
	public void bind(RecomBaseData adData) {
		// Null data hides the row. Non-null data must be a RecomAdData with at least one content
		// item, because get(0) below has no size check.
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
		titleText.setText(title);

		subLine1Text.setText(content.getSubLine1());

		// The show type picks the badge. 0 shows the second subtitle and leaves the badge as the
		// last bind set it. 9 hides both the badge and the second subtitle. 1 to 4 use layble1 to
		// layble4. 5 reuses layble3. Any other value hides the badge. Every case except 9 shows
		// the second subtitle.
		if(content.getshowtype()==0){
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}else if(content.getshowtype()==9){
			labelImage.setVisibility(View.GONE);
			subLine2Text.setVisibility(View.GONE);
		}else if(content.getshowtype()==1){
			CommUtils.setImageRes(labelImage, R.drawable.layble1);
			labelImage.setVisibility(View.VISIBLE);
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}else if(content.getshowtype()==2){
			CommUtils.setImageRes(labelImage, R.drawable.layble2);
			labelImage.setVisibility(View.VISIBLE);
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}else if(content.getshowtype()==3){
			CommUtils.setImageRes(labelImage, R.drawable.layble3);
			labelImage.setVisibility(View.VISIBLE);
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}else if(content.getshowtype()==4){
			CommUtils.setImageRes(labelImage, R.drawable.layble4);
			labelImage.setVisibility(View.VISIBLE);
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}else if(content.getshowtype()==5){
			CommUtils.setImageRes(labelImage, R.drawable.layble3);
			labelImage.setVisibility(View.VISIBLE);
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}else{
			labelImage.setVisibility(View.GONE);
			subLine2Text.setVisibility(View.VISIBLE);
			subLine2Text.setText(content.getSubLine2());
		}

		// The title's width cap is the screen width minus 110dp, less a rough tag width:
		// characters × text size. Example: on a 1080px screen where 110dp is 330px, a 2-character
		// tag at 36px text gives a cap of 1080 − 330 − 72 = 678px.
		int maxTitleWidth = CommUtils.getScreenWidth() - CommUtils.dip2px(itemView.getContext(), 110.0F);
		String tag = content.getTagText();
		int tagWidth = 0;
		if (!TextUtils.isEmpty(tag)) {
			tagText.setVisibility(View.VISIBLE);
			tagText.setBackgroundColor(content.getTagColor());
			tagText.setText(tag);
			float txtSize = tagText.getTextSize();
			tagWidth = (int) (tag.length() * txtSize);
		} else {
			tagText.setVisibility(View.GONE);
		}

		titleText.setMaxWidth(maxTitleWidth - tagWidth);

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

		// DJ entries get the big-corner press background and the DJ image settings. Other entries
		// get the recommended-icon background.
		int res = isDj ? R.drawable.comm_press_bg_big_corner : R.drawable.comm_press_bg_recom_icon;

		CommUtils.setBackgroundRes(headImage, res);
		CommUtils.displayImage(headImage, picUrl, options);

		if (this.data.hasRank) {
			rankLayout.setVisibility(View.VISIBLE);
			// The shown rank is 1-based. Example: index 0 shows "1" in tab_sel, index 3 shows "4"
			// in tab_def, index 999 shows "1000", and index 1000 or higher shows an empty string.
			// Only ranks 1 to 3 are highlighted.
			int index = ((RecomAdData) this.data).index + 1;
			String str = index <= 1000 ? Integer.toString(index) : "";
			rankText.setText(str);

			int defColor = resources.getColor(R.color.tab_def);

			int color = index <= 3 ? resources.getColor(R.color.tab_sel) : defColor;
			rankText.setTextColor(color);
		} else {
			rankLayout.setVisibility(View.GONE);
		}
		
		// For music or song data, a non-empty singer string replaces the second subtitle and makes
		// it visible again. This happens after the show-type step, so it wins even when the show
		// type was 9.
		if (content instanceof ContentGeneralBaseData) {
			ContentGeneralBaseData ct = (ContentGeneralBaseData) content;
			if (null != ct.data) {
				if(ct.data instanceof MusicData){
					MusicData musicData = (MusicData)ct.data;
					if(musicData != null && !TextUtils.isEmpty(musicData.getSingerStr())){
						subLine2Text.setVisibility(View.VISIBLE);
						subLine2Text.setText(musicData.getSingerStr());
					}
				}else if(ct.data instanceof SongData){
					SongData songData = (SongData)ct.data;
					if(songData != null && !TextUtils.isEmpty(songData.getSingerStr())){
						subLine2Text.setVisibility(View.VISIBLE);
						subLine2Text.setText(songData.getSingerStr());
					}
				}
			}
		}
	}
}
