/*
 * Shows a block of video rows, three rows per page and two videos per row, and moves to the next
 * page when the exchange button is tapped. pageData slices the bound RecomAdData's contentList
 * into pages of six and wraps each pair in a new RecomAdData for a VideoRowLayout. bind creates
 * the rows on first use and afterwards rebinds the same rows in place. A more button appears only
 * when the data carries tempActions and runs the first of them.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.video.layout.VideoRowLayout;

import java.util.ArrayList;

public class ExchangeTripleLayout extends RecomHolder {
	private LinearLayout contentLayout;
	private LinearLayout moreLayout;
	private LinearLayout exchangeLayout;
	private View line;
	private Context context;
	private View.OnClickListener moreClickListener;

	/**
	 * Rows created by fillItems, kept so later binds can refill them without inflating again.
	 */
	private ArrayList<VideoRowLayout> itemViews = new ArrayList<VideoRowLayout>();

	/**
	 * Counts exchange taps; pageData reduces it modulo pageCount to pick the page.
	 */
	int pageIndex = 0;
	int pageCount = 1;

	/**
	 * Set during an exchange tap so a tap arriving while bind runs is ignored.
	 */
	boolean loading = false;

	public ExchangeTripleLayout(Context context, ViewGroup parent, RecomBaseData data) {
		setup(context, parent, data);
	}

	private void setup(Context context, ViewGroup parent, RecomBaseData data) {
		this.context = context;
		initViews(context, parent);
		bind(data);
	}

	private void initViews(Context context, ViewGroup parent) {
		LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		itemView = inflator.inflate(R.layout.item_exchange, parent, false);
		line = itemView.findViewById(R.id.line);
		contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
		moreLayout = (LinearLayout) itemView.findViewById(R.id.layout_more);
		exchangeLayout = (LinearLayout) itemView.findViewById(R.id.layout_exchange);

		exchangeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// data here is the inherited field, set by the bind call in setup before any tap
				// can happen.
				if (!loading) {
					loading = true;
					exchangeLayout.setEnabled(!loading);
					pageIndex++;
					bind(data);
					// bind has reset loading to false by now, so the button is disabled only while
					// bind runs.
					exchangeLayout.setEnabled(!loading);
				}
			}
		});
		// moreClickListener is still null here; bind installs the real listener when tempActions
		// exist.
		moreLayout.setOnClickListener(moreClickListener);
	}

	private void fillItems(RecomBaseData data) {
		if (data != null) {
			contentLayout.removeAllViews();
			ArrayList<RecomAdData> temp = pageData(data);
			// Exactly three rows, one per pair that pageData builds.
			for (int i = 0; i < 3; i++) {
				VideoRowLayout view = new VideoRowLayout(context, contentLayout, temp.get(i));
				itemViews.add(view);
				contentLayout.addView(view.itemView);
			}
		}
	}

	private ArrayList<RecomAdData> pageData(RecomBaseData data) {
		RecomAdData videoList = (RecomAdData) data;
		// Leftover items are dropped: 13 items give pageCount 2, and pageIndex 5 gives curPage 1,
		// which fills the rows with items 6 and 7, 8 and 9, and 10 and 11.
		pageCount = videoList.contentList.size() / 6;
		int curPage = pageIndex % pageCount;

		ArrayList<RecomAdData> temp = new ArrayList<RecomAdData>();
		for (int i = curPage * 6; i < curPage * 6 + 6; i += 2) {
			RecomAdData adData = new RecomAdData();
			adData.type = 47;
			adData.contentList.add(videoList.contentList.get(i));
			adData.contentList.add(videoList.contentList.get(i + 1));
			temp.add(adData);
		}
		return temp;
	}

	@Override
	public void bind(RecomBaseData data) {
		this.data = data;
		if (this.data != null) {
			RecomAdData adData = (RecomAdData) data;
			// Existing children mean the rows were already built, so only their data changes.
			if (contentLayout.getChildCount() > 0) {
				ArrayList<RecomAdData> temp = pageData(data);
				for (int i = 0; i < itemViews.size(); i++) {
					itemViews.get(i).bind(temp.get(i));
				}
			} else {
				fillItems(data);
			}

			if (ListUtils.isNotEmpty(((RecomAdData) data).tempActions)) {// 显示更多按钮
				moreLayout.setVisibility(View.VISIBLE);
				line.setVisibility(View.VISIBLE);
				moreClickListener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Uses adData captured at this bind, not whatever is bound later.
						adData.tempActions.get(0).onClick(v);
					}
				};
				moreLayout.setOnClickListener(moreClickListener);
			} else {// 不显示更多按钮
				moreClickListener = null;
				line.setVisibility(View.GONE);
				moreLayout.setVisibility(View.GONE);
			}

			// Cleared on both paths so the exchange button works again after each bind.
			loading = false;
			itemView.setVisibility(View.VISIBLE);
		} else {
			loading = false;
			itemView.setVisibility(View.GONE);
		}
	}

	private boolean isStale(int position) {
		Object tag = contentLayout.getTag();
		if (tag != null) {
			int stored = (Integer) tag;
			return stored != position;
		}
		return true;
	}
}
