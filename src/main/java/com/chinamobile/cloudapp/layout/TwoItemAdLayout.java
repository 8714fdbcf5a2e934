/*
 * Shows one large cover image with text under it for the first entry of a RecomAdData, in four
 * variants chosen by the constructor's type argument. inflateViews picks the outer layout and
 * appends a shared bottom section. It then decides which text views are used and sizes the cover
 * image and its display options. bind fills the text and image according to whether the entry is a
 * Content or a RecommendSlideItem, and hides the row for null data. Taps on the bottom section go
 * to the bound data's OnClick.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class TwoItemAdLayout extends RecomHolder {
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	public static final int TYPE_THREE = 3;
	public static final int TYPE_FOUR = 4;

	ImageView coverImage;
	TextView titleView;
	private TextView subtitleView;
	/**
	 * Looked up only for TYPE_ONE and TYPE_FOUR and null otherwise, so every use checks for null.
	 */
	TextView timeView;
	private View bottomLayout;
	private DisplayImageOptions imageOption;
	/**
	 * Reads the data field at click time, so rebinding changes the target without a new listener.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (TwoItemAdLayout.this.data != null) {
				TwoItemAdLayout.this.data.OnClick(v);
			}
		}
	};
	View bottomView;

	public TwoItemAdLayout(Context context, ViewGroup container,
			RecomBaseData data, int type) {
		initLayout(context, container, data, type);
	}

	private void initLayout(Context context, ViewGroup container,
			RecomBaseData data, int type) {
		this.data = data;
		inflateViews(context, container, type);
		bind(data);
	}

	private void inflateViews(Context context, ViewGroup container, int type) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (type == TYPE_ONE || type == TYPE_FOUR) {
			this.itemView = layoutInflater.inflate(R.layout.recom_two_layout,
					container, false);
		} else {
			this.itemView = layoutInflater.inflate(
					R.layout.recom_two_special_layout, container, false);
		}

		bottomLayout = layoutInflater.inflate(R.layout.recom_ad3_grid_layout,
				container, false);
		((LinearLayout) itemView).addView(bottomLayout);
		if (type == TYPE_ONE) {
			this.titleView = (TextView) bottomLayout
					.findViewById(R.id.tv_bottom_title);
			this.subtitleView = (TextView) bottomLayout
					.findViewById(R.id.text_bottom_subTitle);
			this.timeView = (TextView) bottomLayout
					.findViewById(R.id.tv_bottom_time);
			bottomLayout.findViewById(R.id.text_bottom).setVisibility(
					View.GONE);
			bottomLayout.findViewById(R.id.layout_flow_bottom).setVisibility(
					View.VISIBLE);
			// TYPE_ONE looks up the time view but hides it immediately.
			timeView.setVisibility(View.GONE);

		} else if (type == TYPE_FOUR) {
			this.titleView = (TextView) bottomLayout
					.findViewById(R.id.tv_bottom_title);
			this.timeView = (TextView) bottomLayout
					.findViewById(R.id.tv_bottom_time);
			this.bottomView = bottomLayout.findViewById(R.id.view_bottom);
			bottomView.setVisibility(View.VISIBLE);
			bottomLayout.findViewById(R.id.text_bottom).setVisibility(
					View.GONE);
			bottomLayout.findViewById(R.id.layout_flow_bottom).setVisibility(
					View.GONE);
		} else {
			bottomLayout.findViewById(R.id.text_bottom).setVisibility(
					View.VISIBLE);
			bottomLayout.findViewById(R.id.layout_flow_bottom).setVisibility(
					View.GONE);
			// For TYPE_TWO and TYPE_THREE the single text line becomes titleView, and subtitleView
			// stays null.
			this.titleView = (TextView) bottomLayout
					.findViewById(R.id.text_bottom);
		}
		this.coverImage = (ImageView) bottomLayout.findViewById(R.id.image_mid);
		int margin = CommUtils.dip2px(context, 4.0F);
        int width = CommUtils.getScreenWidth() / 1;
        coverImage.getLayoutParams().width = width;
        if (type == TYPE_THREE) {
            // The height is computed for the inner width, excluding two margins, and the margins
            // are added back to match the padding set below for this type.
            coverImage.getLayoutParams().height = CommUtils.getSpecImageHeight(width - 2 * margin) + 2 * margin;
            imageOption = SolteTroApplication.getSpecHeadOption();
        } 
        else if (type == TYPE_FOUR)
        {
            if (this.timeView != null) {
                this.timeView.setVisibility(View.GONE);
            }
            coverImage.getLayoutParams().height = CommUtils.getFlowImageHeight(width);
            imageOption = SolteTroApplication.getSlideHeadOption();
        }
        else {
            coverImage.getLayoutParams().height = CommUtils.getSlideImageHeight(width);
            imageOption = SolteTroApplication.getSlideHeadOption();
        }
		
		if (type == TYPE_ONE || type == TYPE_FOUR) {
			// TYPE_ONE and TYPE_FOUR draw edge to edge; the other types get the 4dp margin on
			// every side.
			bottomLayout.setPadding(0, 0, 0, 0);
		} else {
			bottomLayout.setPadding(margin, margin, margin, margin);
		}
		bottomLayout.setOnClickListener(clickListener);
		// Only the bottom section reacts to taps.
		itemView.setOnClickListener(null);
	}

	@Override
	public void bind(RecomBaseData data) {
		this.data = data;
		if (this.data != null) {
			RecomAdData adContent = (RecomAdData) this.data;
			// Only the first entry is shown, so contentList needs at least one entry whenever the
			// data is non-null.
			ContentBaseData cbd = adContent.contentList.get(0);
			titleView.setLines(cbd.titleLines);
			titleView.setContentDescription("\u00a0");
			this.itemView.setVisibility(View.VISIBLE);
			if (cbd instanceof Content) {
				Content c = (Content) cbd;

				// For Content, the main line shows getSubLine1 and the subtitle, when present,
				// shows getTitle.
				setTextOrHide(titleView, c.getSubLine1());
				if(subtitleView != null)
				{
					setTextOrHide(subtitleView, c.getTitle());
				}
				bottomLayout.setContentDescription(c.getSubLine1());
				CommUtils.displayImage(coverImage, c.background.pic_url, imageOption);
				
				if (this.timeView != null) {
                    // uptime is formatted with the view's context; only types that found a time
                    // view show it.
                    this.timeView.setText(CommUtils.formatTime(c.uptime, this.itemView.getContext()));
                }
				
			} else if (cbd instanceof RecommendSlideItem) {
				// Slide items set no subtitle or time, so those views keep whatever an earlier
				// bind put in them.
				RecommendSlideItem rsi = (RecommendSlideItem) cbd;
				setTextOrHide(titleView, rsi.getTitle());
				bottomLayout.setContentDescription(rsi.getTitle());
				
				CommUtils.displayImage(coverImage, rsi.pic_url, imageOption);
				
			}
		} else {
			this.itemView.setVisibility(View.GONE);
		}
	}

	/**
	 * Null or empty text hides the view, and non-empty text shows it again, so a view hidden by an
	 * earlier bind comes back.
	 */
	private void setTextOrHide(TextView view, String text) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
	}
}
