/*
 * Shows a row of tag items, one TextView per bean plus a fixed "all" button from the layout, and
 * colors the one whose text equals the selected bean's text. setData rebuilds the views from the
 * list, then puts the selected bean at the front of that same list and recolors. A click matches
 * the tapped text against the list; if it differs from the current selection, it calls selectBean,
 * which recolors and notifies the listener. Items are matched by text only, so two beans with
 * equal text cannot be told apart.
 */
package com.chinamobile.cloudapp.cloud.music.customlayout;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.video.bean.VideoTagList2ItemBean;

import java.util.ArrayList;
import java.util.List;

public class HorizontalSelectView {
	public View rootView;
	private Context context;
	private LinearLayout itemContainer;
	private VideoTagList2ItemBean selectedBean;
	private List<VideoTagList2ItemBean> beanList;
	/**
	 * Every view whose color follows the selection; the "all" button is put back at index 0 on
	 * each rebuild so it is recolored too.
	 */
	private ArrayList<TextView> itemViews = new ArrayList<TextView>();
	private TextView allButton;
	private TextView titleView;
	private OnTagSelectedListener listener;

	public HorizontalSelectView(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		rootView = LayoutInflater.from(context).inflate(
				R.layout.cloud_horizonselect_layout, null);
		allButton = (TextView) rootView.findViewById(R.id.horizonselect_item_all);
		titleView = (TextView) rootView.findViewById(R.id.horizonselect_left_title);
		itemContainer = (LinearLayout) rootView.findViewById(R.id.horizonselect_item_layout);
		allButton.setOnClickListener(itemClickListener);
		itemViews.add(allButton);
	}

	public void setOnTagSelectedListener(OnTagSelectedListener l) {
		listener = l;
	}

	public void setData(List<VideoTagList2ItemBean> dataList, VideoTagList2ItemBean selectedBean) {
		beanList = dataList;
		rebuildItems();
		this.selectedBean = selectedBean;
		// Done after rebuildItems, so the selected bean gets no view of its own but is in the list
		// that clicks are matched against; the caller's list is changed in place.
		beanList.add(0, selectedBean);
		updateTextColors();
	}

	/**
	 * 设置标题和数据，如果title为空则不显示title
	 * 
	 * @param dataList
	 * @param selectedBean
	 * @param title
	 */
	public void setDataWithTitle(List<VideoTagList2ItemBean> dataList,
			VideoTagList2ItemBean selectedBean, String title) {
		setData(dataList, selectedBean);
		titleView.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
			titleView.setVisibility(View.VISIBLE);
		}
	}

	private void rebuildItems() {
		itemContainer.removeAllViews();
		itemViews.clear();
		itemViews.add(allButton);
		if (beanList != null) {
			for (int i = 0; i < beanList.size(); i++) {
				VideoTagList2ItemBean item = beanList.get(i);
				addItemView(item.getText());
			}
		}
	}

	private void addItemView(String name) {
		TextView itemView = new TextView(context);
		// Added to the container first because that gives it the container's default
		// LinearLayout.LayoutParams; before this, getLayoutParams returns null and the cast and
		// size changes below would have nothing to work on.
		itemContainer.addView(itemView);
		itemView.setText(name);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) itemView.getLayoutParams();
		// 48 dp tall and 60 dp wide, converted to pixels for the device density.
		params.height = CommUtils.dip2px(context, 48f);
		params.width = CommUtils.dip2px(context, 60f);
		itemView.setLayoutParams(params);
		itemView.setTextSize(14);
		itemView.setGravity(Gravity.CENTER);
		itemView.setOnClickListener(itemClickListener);
		itemViews.add(itemView);
	}

	private View.OnClickListener itemClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			TextView textView = (TextView) v;
			String clickText = textView.getText().toString();

			// 未设置选中项或点击的是当前选中项时不处理
			if (selectedBean == null
					|| TextUtils.equals(selectedBean.getText(), clickText)) {
				return;
			}
			// Takes the first bean with the tapped text, so the "all" button selects a bean only
			// if one carries its text; an empty tapped text never matches.
			for (VideoTagList2ItemBean bean : beanList) {
				if (!TextUtils.isEmpty(clickText) && clickText.equals(bean.getText())) {
					selectBean(bean);
					break;
				}
			}
		}

	};

	protected void selectBean(VideoTagList2ItemBean bean) {
		selectedBean = bean;
		updateTextColors();
		if (listener != null) {
			listener.onTagSelected(bean);
		}
	}
	
	private void updateTextColors() {
		for(int i = 0; i < itemViews.size(); i++) {
			TextView v = itemViews.get(i);
			int color;
			// Matched by text, so every view showing the selected text is highlighted; the first
			// color marks the selection, the second all other items.
			if(TextUtils.equals(v.getText().toString(), selectedBean.getText())) {
				color = 0xff258bf5;
			} else {
				color = 0xff6d6d6d;
			}
			v.setTextColor(color);
		}
	}

	public interface OnTagSelectedListener {

		public abstract void onTagSelected(VideoTagList2ItemBean tag);

	}
}
