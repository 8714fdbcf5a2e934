/*
 * Builds one tile of a three-column host grid. The constructor inflates the tile, sizes it from
 * the screen width and binds a ContentBaseData; bindData can be called again with a new item. The
 * image URL comes from a Content's background picture or from a general entry's logo, and the
 * title and subtitle are hidden when they are empty. A tap anywhere on the tile goes to the bound
 * item's OnClick.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 主播宫格Item：图片、标题和副标题
 */
public class DjGridItemHolder
{
	/**
	 * Public so the caller can add the tile to its own parent.
	 */
	public View itemView;
	RelativeLayout imageLayout;
	ImageView image;
	TextView titleText;
	TextView subtitleText;
	View clickView;
	
	private ContentBaseData data;
	
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Reads the data field at tap time, so bindData changes the target without a new
			// listener.
			if (data != null)
			{
				data.OnClick(v);
			}
		}
	};
	
	public DjGridItemHolder(Context context, ViewGroup parent, ContentBaseData data)
	{
		
		setup(context, parent, data);
	}
	
	private void setup(Context context, ViewGroup parent, ContentBaseData data)
	{
		this.data = data;
		initViews(context, parent);
		bindData(this.data);
		
	}
	
	private void initViews(Context context, ViewGroup parent)
	{
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflator.inflate(R.layout.sec_recom_grid_dj_layout, parent, false);
		// getLayoutParams below is non-null because inflate was given the parent even though it
		// does not attach.
		RelativeLayout layout = (RelativeLayout) itemView;
		imageLayout = (RelativeLayout) layout.findViewById(R.id.image_layout);
		titleText = (TextView) layout.findViewById(R.id.title);
		subtitleText = (TextView) layout.findViewById(R.id.subtitle);
		clickView = layout.findViewById(R.id.clickview);
		titleText.setTextSize(14);
		subtitleText.setTextSize(13);
		image = (ImageView) layout.findViewById(R.id.image);
		int padding = CommUtils.dip2px(context, 4.0F);
		// Three equal columns after a 4 dp margin on each side: on a 1080 px screen where 4 dp is
		// 12 px, width = (1080 - 24) / 3 = 352 and the image area is 352 * 80 / 100 = 281 px
		// square.
		int width = (CommUtils.getScreenWidth() - padding * 2) / 3;
		layout.getLayoutParams().width = width;
		imageLayout.getLayoutParams().width = width * 80 / 100;
		imageLayout.getLayoutParams().height = width * 80 / 100;
		CommUtils.setBackgroundRes(clickView, R.drawable.comm_press_bg_big_corner);
		this.itemView.setOnClickListener(clickListener);
	}
	
	public void bindData(ContentBaseData item)
	{
		this.data = item;
		if (this.data != null)
		{
			
			ContentBaseData contentBaseData = this.data;
			// Stays empty when the item is neither a Content nor a ContentGeneralBaseData.
			String textIconUrl = "";
			if ((this.data instanceof Content))
			{
				Content content = (Content) this.data;
				// Requires a non-null background on the Content.
				textIconUrl = content.background.pic_url;
			}
			else if (this.data instanceof ContentGeneralBaseData)
			{
				ContentGeneralBaseData contentGeneralBaseData = (ContentGeneralBaseData) this.data;
				GeneralBaseData djData = contentGeneralBaseData.data;
				// Requires non-null general data on the entry.
				textIconUrl = djData.logo;
			}
			itemView.setVisibility(View.VISIBLE);
			setTextOrHide(titleText, contentBaseData.getTitle());
			setTextOrHide(subtitleText, contentBaseData.getSubLine1());
			// Gives both texts a single non-breaking space as their description, so the spoken
			// label comes from the whole tile's description set below.
			titleText.setContentDescription("\u00a0");
			subtitleText.setContentDescription("\u00a0");
			DisplayImageOptions djOption = SolteTroApplication
					.getDjOption();
			CommUtils.displayImage(image, textIconUrl, djOption);
			// The tile's spoken label is a fixed prefix followed by the title.
			itemView.setContentDescription("进入主播-" + contentBaseData.getTitle());
			
		}
		else
		{
			itemView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Null or empty text hides the view but leaves its old text in place.
	 */
	private void setTextOrHide(TextView view, String text)
	{
		if (TextUtils.isEmpty(text))
		{
			view.setVisibility(View.GONE);
		}
		else
		{
			view.setText(text);
			view.setVisibility(View.VISIBLE);
		}
	}
}
