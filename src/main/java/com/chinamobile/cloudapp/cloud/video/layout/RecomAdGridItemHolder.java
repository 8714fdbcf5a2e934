/*
 * Builds and fills one cell of a three-column recommendation grid. The constructor inflates the
 * layout, sizes the image area from the screen width, wires touch and click handling, and then
 * binds the given item. bind() first hides every optional label and restores the corner text and
 * colour. It then fills the cell from either a Content item or a ContentGeneralBaseData wrapper.
 * Both paths pass the inner GeneralBaseData to the tag, time, points and play-info helpers, which
 * show the labels that apply. The data field is shared with the click listener, so a click acts on
 * the item bound most recently.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumCollectData;
import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioCollectData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodePlayData;
import com.chinamobile.cloudapp.cloud.video.bean.VideoPlayData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.video.VideoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import pl.droidsonroids.gif.GifImageView;

/**
 * A holder can be rebound with bind(), so every visual state one item sets must be reset at the
 * start of the next bind.
 */
public class RecomAdGridItemHolder {
	private Context context;
	public View rootView;
	RelativeLayout imageLayout;
	GifImageView image;
	TextView cornerLabel;
	TextView cornerSmallLabel;
	TextView titleView;
	TextView subtitleView;
	View imageCover;
	/**
	 * Restored on every bind because setPointsLabel can overwrite the corner text with a points
	 * value.
	 */
	private static final String CORNER_TAG = "直播";
	/**
	 * Captured once from the inflated item. Most items get it back on bind, while collected radio
	 * or album data clears the background to null.
	 */
	private Drawable defaultBackground;
	/**
	 * Read right after inflation, before setPointsLabel recolours the label, so bind() can undo
	 * that colour change.
	 */
	private ColorStateList defaultCornerColors;
	TextView bottomRightText;
	TextView topRightText;
	View bottomShowLayout;
	private ContentBaseData data;
	private ImageView vipCorner;
	View itemView;
	
	
	/**
	 * The view is inflated without being attached; the caller must add rootView to a parent
	 * itself.
	 */
	public RecomAdGridItemHolder(Context _context, ViewGroup parent, ContentBaseData _data) {
		init(_context, parent, _data);
	}
	
	private void init(Context _context, ViewGroup parent, ContentBaseData _data) {
		context = _context;
		data = _data;
		initViews(context, parent);
		bind(data);
	}
	
	private void initViews(Context _context, ViewGroup aParent) {
		LayoutInflater inflater = (LayoutInflater) _context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing the parent with attachToRoot false lets the root get layout params from the
		// parent without being added to it.
		rootView = inflater.inflate(R.layout.recom_ad1_grid_l_layout, aParent, false);
		RelativeLayout rlItekLayout = (RelativeLayout) rootView;
		bottomShowLayout = rootView.findViewById(R.id.bottom_show_layout);
		imageLayout = (RelativeLayout) rlItekLayout.findViewById(R.id.image_layout);
		cornerLabel = (TextView) rlItekLayout.findViewById(R.id.corner_sw);
		cornerSmallLabel = (TextView) rootView.findViewById(R.id.corner_sw_small);
		titleView = (TextView) rlItekLayout.findViewById(R.id.title);
		subtitleView = (TextView) rlItekLayout.findViewById(R.id.subtitle);
		itemView = rootView;
		image = (GifImageView) rlItekLayout.findViewById(R.id.image);
		vipCorner = (ImageView) rlItekLayout.findViewById(R.id.iv_vip_corner);
		imageCover = rlItekLayout.findViewById(R.id.image_cover);
		cornerLabel.setText(CORNER_TAG);
		defaultCornerColors = cornerLabel.getTextColors();
		bottomRightText = (TextView) rootView.findViewById(R.id.bootom_right_con);
		bottomRightText.setVisibility(View.GONE);
		topRightText = (TextView) rootView.findViewById(R.id.top_right_con);
		topRightText.setVisibility(View.GONE);
		final int margin = CommUtils.dip2px(_context, 4);
		// Three columns share the screen minus two 4dp margins. For example, at 1080px wide and
		// density 3, the margin is 12, the width is (1080-24)/3 = 352, and the height is
		// 352*4/3-24 = 469-24 = 445 using integer division.
		int width = (CommUtils.getScreenWidth() - (margin * 2))/ 3;
		imageLayout.getLayoutParams().width = width;
		imageLayout.getLayoutParams().height = width * 4/3-margin*2;
		// 当手指按着的时候显示阴影，松开（or点击）的时候阴影消失
		itemView.setOnTouchListener(touchListener);
		itemView.setOnClickListener(clickListener);
		defaultBackground = itemView.getBackground();
	}
	
	/**
	 * Every optional view is reset first so that labels shown for a previous item do not leak into
	 * this one. The branches below only turn on what the new item needs.
	 */
	public void bind(ContentBaseData _data) {
		data = _data;	
		vipCorner.setVisibility(View.GONE);
		cornerLabel.setVisibility(View.GONE);
		cornerLabel.setText(CORNER_TAG);
		cornerLabel.setTextColor(defaultCornerColors);
		cornerSmallLabel.setVisibility(View.GONE);
		bottomRightText.setVisibility(View.GONE);
		topRightText.setVisibility(View.GONE);
		// findViewById returns null when the layout has no such view, so this and setPlayInfo
		// check before use.
		if(bottomShowLayout != null) {
			bottomShowLayout.setVisibility(View.GONE);
		}
		if(data != null) {
			if (data instanceof Content) {
				Content content = (Content) data;
				rootView.setVisibility(View.VISIBLE);
				// Stays 0 when the action list is empty, so the cell is treated as not playing a
				// radio: no live corner and the album description.
				int _do = 0;
				if(content.background.actionList.size() > 0) {
					_do = content.background.actionList.get(0)._do;
				}
				if (_do == 9) {
					// 播放电台时显示角标，否则不显示
					cornerLabel.setVisibility(View.VISIBLE);
				} else {
					cornerLabel.setVisibility(View.GONE);
				}
				setTextOrHide(titleView,content.getTitle());
				subtitleView.setTextColor(rootView.getContext().getResources().
						getColor(R.color.default_text_0));
				subtitleView.setText(content.getSubLine1());
				// A non-breaking space gives TalkBack something silent to read on the text views,
				// so only the item-level description set below is spoken.
				titleView.setContentDescription("\u00A0"); // 空格
				subtitleView.setContentDescription("\u00A0"); // 空格
				String url = content.background.pic_url;
				DisplayImageOptions albunOption = SolteTroApplication.getAlbumOption();
				AppUtils.loadGifImage(image, albunOption, url);
				// 为单元设置描述，方便talkBack软件读出
				if (_do == 9) {
					itemView.setContentDescription("播放电台-" + content.title.text
							+ "-" + content.subtitle1.text);
				} else {
					itemView.setContentDescription("进入专辑-" + content.title.text);
				}
				// 设置单元的背景
				itemView.setBackgroundDrawable(defaultBackground);
				// Runs after the live-corner decision above. setPointsLabel can show cornerLabel
				// again and replace its "直播" text with the points value. The reset at the top of
				// bind() restores "直播" and its colour on a later bind.
				if (content.background.actionList.size() > 0) {
					GeneralBaseData baseData = content.background.actionList.get(0).iData;
					setTagLabels(baseData);
					setTimeLabel(baseData);
					setPointsLabel(baseData);
					setPlayInfo(baseData);
				}
				
			} else if (data instanceof ContentGeneralBaseData) {
				// This path reads the wrapped GeneralBaseData directly. Its name feeds the
				// accessibility text, and its getTitle() feeds the subtitle.
				GeneralBaseData baseData = ((ContentGeneralBaseData)data).data;
				rootView.setVisibility(View.VISIBLE);
				vipCorner.setVisibility(View.GONE);
				DisplayImageOptions albunOption = SolteTroApplication.getAlbumOption();
				if (baseData instanceof RadioData) {
					// Radio items of type 35 or 36 hide the live corner. The same two types later
					// switch to the collect image option and the default_text_1 subtitle colour.
					if (baseData.type == 36 || baseData.type == 35 ) {
						cornerLabel.setVisibility(View.GONE);
					} else {
						cornerLabel.setVisibility(View.VISIBLE);
					}
					itemView.setContentDescription("播放电台-" + baseData.name);
				} else {
					cornerLabel.setVisibility(View.GONE);
					itemView.setContentDescription("进入专辑-" + baseData.name);
				}
				// 设置单元的背景
				if (baseData instanceof RadioCollectData || baseData instanceof AlbumCollectData) {
					// 收藏数据不设背景
					itemView.setBackgroundDrawable(null);
				} else {
					// 否则显示默认背景
					itemView.setBackgroundDrawable(defaultBackground);
				}
				// These run after the corner decision above, so setPointsLabel can still show
				// cornerLabel for VideoPlayData.
				setTagLabels(baseData);
				setTimeLabel(baseData);
				setPointsLabel(baseData);
				setPlayInfo(baseData);
				// The title view is always hidden in this branch, and the text goes into the
				// subtitle instead.
				titleView.setVisibility(View.GONE);
				subtitleView.setText(baseData.getTitle());
				
				if (baseData.type == 36 || baseData.type == 35) {
					albunOption = SolteTroApplication.getCollectOption();
					subtitleView.setTextColor(rootView.getContext().getResources().
							getColor(R.color.default_text_1));
				} else {
					subtitleView.setTextColor(rootView.getContext().getResources().
							getColor(R.color.default_text_0));
				}
				// 空格，告诉talkBack软件无需报读title和subtitle
				titleView.setContentDescription("\u00A0");
				subtitleView.setContentDescription("\u00A0");
				String url = baseData.logo;
				AppUtils.loadGifImage(image, albunOption, url);
			}
			
		} else {
			// Null data hides the whole cell rather than showing stale content.
			rootView.setVisibility(View.GONE);
		}
		
	}
	
	/**
	 * Empty or null text hides the view and leaves its old text in place, while non-empty text is
	 * set and shown.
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
	 * Only VideoPlayData carries points. For example, "8.5" splits into "8" and "5", so
	 * cornerLabel shows "8." and cornerSmallLabel shows "5". "9" has no dot and shows whole in
	 * cornerLabel.
	 */
	private void setPointsLabel(GeneralBaseData _data) {
		String points = "";
		if(_data != null && _data instanceof VideoPlayData) {
			VideoPlayData playData = (VideoPlayData)_data;
			points = playData.points;
		}
		if (!TextUtils.isEmpty(points)) {
			// String.split takes a regular expression, so the dot is escaped to split on a literal
			// period.
			String[] strs = points.split("\\.");
			cornerLabel.setVisibility(View.VISIBLE);
			cornerLabel.setTextColor(context.getResources().getColor(R.color.corner_lt_txt));
			if (strs != null && strs.length > 1) {
				cornerSmallLabel.setVisibility(View.VISIBLE);
				cornerSmallLabel.setTextColor(context.getResources().getColor
						(R.color.corner_lt_txt));
				cornerLabel.setText(strs[0] + ".");
				cornerSmallLabel.setText(strs[1]);
			} else {
				cornerLabel.setText(points);
			}
		}
	}
	
	
	
	/**
	 * Shows a duration only for VideoPlayData whose pro_type is "新闻" and whose play_time is set.
	 * EpisodePlayData shows its lastEpisode text as it is.
	 */
	private void setTimeLabel(GeneralBaseData _data) {
		// 设置时间
		if(_data != null) {
			String time = "";
			if(_data instanceof VideoPlayData) {
				VideoPlayData vdata = (VideoPlayData)_data;
				String proType = vdata.pro_type;
				if(!TextUtils.isEmpty(vdata.play_time) && "新闻".equals(proType)) {
					// 只有是新闻才显示时间
					try {
						// play_time is treated as seconds and multiplied by 1000 for the helper.
						// The two returned values print zero-padded, so 2 and 5 become "02:05". A
						// parse failure leaves time empty, so the label stays hidden.
						int[] times = VideoUtils.splitMinutesSeconds(Integer.parseInt(vdata.play_time) * 1000);
						time = String.format("%02d:%02d", times[0], times[1]);
					} catch (Exception e) {}
					if(!TextUtils.isEmpty(time)) {
						bottomRightText.setVisibility(View.VISIBLE);
						bottomRightText.setText(time);
					}
				}
				
			} else if(_data instanceof EpisodePlayData){
				EpisodePlayData pdata = (EpisodePlayData)_data;
				time = pdata.lastEpisode;
				if(!TextUtils.isEmpty(time)) {
					bottomRightText.setVisibility(View.VISIBLE);
					bottomRightText.setText(time);
				}
			} 
		}
	}
	
	/**
	 * Applies the same rule to VideoPlayData and EpisodePlayData. Use tn with colour bc, otherwise
	 * stn with colour sbc, and fall back to the bound item's tag colour when the colour string is
	 * empty.
	 */
	private void setTagLabels(GeneralBaseData _data) {
		if(_data != null && _data instanceof VideoPlayData) {
			topRightText.setVisibility(View.VISIBLE);
			VideoPlayData vdata = (VideoPlayData)_data;
			String text = vdata.tn;
			if(!TextUtils.isEmpty(text)) {
				topRightText.setText(text);
				if(!TextUtils.isEmpty(vdata.bc)) {
					// The cast requires the label's background to be a GradientDrawable. setColor
					// changes that drawable in place.
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(ContentBaseData.convertTagColor(vdata.bc));
				}else {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					// The fallback colour comes from the holder's ContentBaseData, not from the
					// GeneralBaseData passed in.
					d.setColor(data.getTagColor());
				}
			} else {
				text = vdata.stn;
				topRightText.setText(text);
				if(!TextUtils.isEmpty(vdata.sbc)) {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(ContentBaseData.convertTagColor(vdata.sbc));
				}else {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(data.getTagColor());
				}
				
				// The label was made visible above, so it is hidden again when stn is also empty.
				if(TextUtils.isEmpty(text)) {
					topRightText.setVisibility(View.GONE);
				}
			}
		} 
		
		if(_data != null && _data instanceof EpisodePlayData) {
			topRightText.setVisibility(View.VISIBLE);
			EpisodePlayData vdata = (EpisodePlayData)_data;
			String text = vdata.tn;
			if(!TextUtils.isEmpty(text)) {
				topRightText.setText(text);
				if(!TextUtils.isEmpty(vdata.bc)) {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(ContentBaseData.convertTagColor(vdata.bc));
				}else {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(data.getTagColor());
				}
			} else {
				text = vdata.stn;
				topRightText.setText(text);
				
				if(!TextUtils.isEmpty(vdata.sbc)) {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(ContentBaseData.convertTagColor(vdata.sbc));
				}else {
					GradientDrawable d = (GradientDrawable) topRightText.getBackground();
					d.setColor(data.getTagColor());
				}
				
				if(TextUtils.isEmpty(text)) {
					topRightText.setVisibility(View.GONE);
				}
			}
		} 
	}
	
	/**
	 * Runs only when the layout has bottomShowLayout and the data is one of the three listed
	 * types. For any other type the panel stays hidden from the reset in bind().
	 */
	private void setPlayInfo(GeneralBaseData _data) {
		// 显示发布时间 和 播放数
		if(bottomShowLayout != null && _data != null && (_data instanceof VideoPlayData  
				|| _data instanceof EpisodePlayData
				 || _data instanceof CNGetNewsListBySelectedPageData)) {
			// These views are looked up on every call rather than cached.
			TextView send_time_text = (TextView)rootView.findViewById(R.id.send_time_text);
			TextView play_count_text = (TextView)rootView.findViewById(R.id.play_count_text);
			View send_time_layout = rootView.findViewById(R.id.send_time_layout);
			bottomShowLayout.setVisibility(View.VISIBLE);
			// The send time is hidden by default. Video and episode data show it only when
			// pro_type is "新闻", and news-list data shows it whenever create_time is set.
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
				// The text is filled whenever create_time is non-empty, even if the layout stays
				// hidden.
				send_time_text.setText(CommUtils.formatTime(_data.create_time, context));
			}
			// An empty count prints as "0" plus the suffix. A non-empty count goes through
			// AppUtils.formatPlayCount before the suffix is added.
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
	 * Shows the cover on press and hides it on release, cancel or outside. Other actions such as
	 * move leave it as it is.
	 */
	private android.view.View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent ev) {
			AppLog.logTrace("touchListener " + ev.getAction());
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				imageCover.setVisibility(View.VISIBLE);
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				imageCover.setVisibility(View.GONE);
				break;

			case MotionEvent.ACTION_UP:
				v.performClick();
				imageCover.setVisibility(View.GONE);
				break;
			}
			// Consuming every event stops the view's own click handling, so clicks reach
			// clickListener only through performClick on ACTION_UP.
			return true;
		}
	};
	
	private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Reads the field at click time, so it follows whatever bind() set last and does
			// nothing after a null bind.
			if(data != null)
				data.OnClick(arg0);
		}
	};
	
}
