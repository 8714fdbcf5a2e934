/*
 * Builds a full-screen-width banner cell for the recommendation page. An outer LinearLayout wraps
 * a second inflated view that holds the image, titles and play info. Binding reads only the first
 * entry of the RecomAdData content list and fills the cell according to whether that entry is a
 * Content, a ContentGeneralBaseData or a RecommendSlideItem. data and itemView are inherited from
 * RecomHolder. bind() replaces data, and the click listener on the inner view forwards taps to the
 * item bound most recently.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pl.droidsonroids.gif.GifImageView;

/**
 * 推荐页 整屏宽度 的图片单元
 *
 */
public class RecomFlatItemHolder extends RecomHolder{
	private DisplayImageOptions headOption;
	GifImageView image;
	private View flatView;
	TextView bottomTitle;
	TextView bottomSubtitle;
	TextView bottomTime;
	TextView bottomRightText;
	View imageLayout;
	View bottomShowLayout;
	
	public RecomFlatItemHolder(Context _context, ViewGroup parent, RecomBaseData _data) {
		init(_context, parent, _data);
	}

	/**
	 * data is assigned before the views exist and then bound once they are built.
	 */
	private void init(Context _context, ViewGroup parent, RecomBaseData _data) {
		data = _data;
		initViews(_context, parent);
		bind(data);
	}
	
	private void initViews(Context _context, ViewGroup aParent) {
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast below requires the root of this layout to be a LinearLayout.
		itemView = inflater.inflate(R.layout.recom_two_layout_2,
				aParent, false);
		flatView = inflater.inflate(R.layout.recom_flat_layout,
				aParent, false);
		((LinearLayout) itemView).addView(flatView);
		bottomShowLayout = flatView.findViewById(R.id.bottom_show_layout);
		bottomTitle = (TextView) flatView
				.findViewById(R.id.tv_bottom_title);//正标题
		bottomSubtitle= (TextView) flatView
				.findViewById(R.id.tv_bottom_subtitle);//副标题
		
		bottomTime = (TextView) flatView
				.findViewById(R.id.tv_bottom_time);
		bottomTime.setVisibility(View.GONE);
		flatView.findViewById(R.id.layout_flow_bottom).setVisibility(View.VISIBLE);
		image = (GifImageView)flatView.findViewById(R.id.image_mid);
	
		// These are looked up from itemView, whose hierarchy includes the flatView just added.
		bottomRightText = (TextView) itemView.findViewById(R.id.bootom_right_con);
		bottomRightText.setVisibility(View.GONE);
		imageLayout = itemView.findViewById(R.id.image_layout);
		int padding = CommUtils.dip2px(_context, 16);
		// The height is one sixth of the full screen width. For example, a 1080px screen gives
		// 1080 by 180.
		int width = CommUtils.getScreenWidth() /1;
		imageLayout.getLayoutParams().width = width;
		imageLayout.getLayoutParams().height = width *1/ 6; 
		
		// One image option is used for every image load in bind().
		headOption = SolteTroApplication.getSlideHeadOption();
		
		// Insets the content by 16dp on each side, which is 48px at density 3, without changing
		// the image layout width set above.
		flatView.setPadding(padding, 0, padding, 0);
		flatView.setOnClickListener(clickListener);
		// Only the inner flat view reacts to taps; the outer container has its click listener
		// removed.
		itemView.setOnClickListener(null);
	}
	
	@Override
	public void bind(RecomBaseData _data) {
		// The play-info panel is reset first because setPlayInfo only ever shows it.
		data = _data;
		if(bottomShowLayout != null) {
			bottomShowLayout.setVisibility(View.GONE);
		}
		if(data != null) {
			// The cast requires RecomAdData with a non-empty content list. Only the first entry is
			// displayed.
			ContentBaseData itemData = ((RecomAdData)data).contentList.get(0);
			bottomTitle.setLines(itemData.titleLines);
			bottomRightText.setVisibility(View.GONE);
			// A non-breaking space keeps TalkBack from reading the title view, and the description
			// on flatView is read instead.
			bottomTitle.setContentDescription("\u00A0");
			itemView.setVisibility(View.VISIBLE);
			if (itemData instanceof Content) {
				Content content = (Content) itemData;
				setTextOrHide(bottomTitle,content.getSubLine1());
				setTextOrHide(bottomSubtitle,content.getTitle());
				flatView.setContentDescription(content.getSubLine1());
				AppUtils.loadGifImage(image,headOption,content.background.pic_url);
				if (bottomTime != null) {
					bottomTime.setText(CommUtils.formatTime(content.uptime, itemView.getContext()));
				}
				// Play info comes from the first action only, and is skipped when there are no
				// actions.
				if(content.background.actionList.size() > 0) {
					setPlayInfo(content.background.actionList.get(0).iData);
				}
			} else if(itemData instanceof ContentGeneralBaseData ){
				GeneralBaseData baseData = ((ContentGeneralBaseData)itemData).data;
				setPlayInfo(baseData);
			} else if(itemData instanceof RecommendSlideItem) {
				RecommendSlideItem item = (RecommendSlideItem)itemData;
				// 轮播图的数据
				setTextOrHide(bottomTitle,item.getTitle());
				flatView.setContentDescription(item.getTitle());
				AppUtils.loadGifImage(image,headOption,item.pic_url);
			}
			
			// Both text views end hidden whatever the branch set. The branches still provide the
			// description on flatView.
			bottomTitle.setVisibility(View.GONE);
			bottomSubtitle.setVisibility(View.GONE);
		} else {
			itemView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty or null text hides the view and keeps its old text, while non-empty text is set and
	 * shown.
	 */
	private void setTextOrHide(TextView textview,String text) {
		if (TextUtils.isEmpty(text)) {
			textview.setVisibility(View.GONE);
		} else {
			textview.setText(text);
			textview.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows the panel only for the three listed data types and when the layout has it. The send
	 * time is visible for news-list data, or for video or episode data whose pro_type is "新闻".
	 * Times are formatted with the application context.
	 */
	private void setPlayInfo(GeneralBaseData _data) {
		// 显示发布时间 和 播放数
		if(bottomShowLayout != null && _data != null && (_data instanceof VideoPlayData  
				 || _data instanceof EpisodePlayData
				  || _data instanceof CNGetNewsListBySelectedPageData)) {
			TextView send_time_text = (TextView)itemView.findViewById(R.id.send_time_text);
			TextView play_count_text = (TextView)itemView.findViewById(R.id.play_count_text);
			View send_time_layout = itemView.findViewById(R.id.send_time_layout);
			bottomShowLayout.setVisibility(View.VISIBLE);
			send_time_layout.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(_data.create_time)) {
				if(_data instanceof VideoPlayData) {
					VideoPlayData vdata = (VideoPlayData)_data;
					String proType = vdata.pro_type;
					if("新闻".equals(proType)) {
						send_time_layout.setVisibility(View.VISIBLE);
					}
				} else if (_data instanceof EpisodePlayData) {
					EpisodePlayData vdata = (EpisodePlayData)_data;
					String proType = vdata.pro_type;
					if("新闻".equals(proType)) {
						send_time_layout.setVisibility(View.VISIBLE);
					}
				} else {
					send_time_layout.setVisibility(View.VISIBLE);
				}
				send_time_text.setText(CommUtils.formatTime(_data.create_time,SolteTroApplication.mContext));
			}
			// An empty count prints as "0". Otherwise AppUtils.formatPlayCount shapes the number
			// before the suffix is added.
			String count = _data.play_count;
			if(TextUtils.isEmpty(count)) {
				count = "0";
			} else {
				count = AppUtils.formatPlayCount(count);
			}
			play_count_text.setText(count +"次播放");
		} 
	}
	
	/**
	 * Attached to flatView in initViews, and reads the inherited data field at click time.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if(data != null)
			data.OnClick(view);
		}
	};
}
