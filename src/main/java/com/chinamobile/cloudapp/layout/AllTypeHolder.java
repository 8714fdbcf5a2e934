/*
 * Builds a category block: a left area with an icon and a name, and two columns (mid and right) of
 * child-name text cells. The number of rows comes from the data's type. The constructor stores the
 * data, inflates the grid for its type, then binds it. Binding fills the left area and the cells
 * from the first content item's GeneralBaseData. Each view keeps its data object in its tag. Tap
 * handlers read the tag back, so a rebind changes what a tap opens without new listeners.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ChildrenData;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AllTypeHolder extends RecomHolder {
	ImageView leftIcon;
	TextView leftText;
	ArrayList<TextView> itemViews;
	private View leftArea;

	/**
	 * One shared listener serves every child cell. It reads the ChildrenData from the tapped
	 * view's tag. Empty cells hold a null tag, so taps on them do nothing.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ChildrenData data = (ChildrenData) v.getTag();
			if (null != data) {
				data.onClick(v);
			}
		}
	};

	public AllTypeHolder(Context context, ViewGroup parent, RecomBaseData adData) {
		init(context, parent, adData);
	}

	private void init(Context context, ViewGroup parent, RecomBaseData adData) {
		this.data = adData;
		// adData.type is read here, so adData must not be null when the holder is built.
		inflateLayout(context, parent, adData.type);
		bind(adData);

	}

	private void inflateLayout(Context context, ViewGroup parent, int type) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		itemView = inflater.inflate(R.layout.all_type_layout, parent, false);

		leftIcon = (ImageView) itemView.findViewById(R.id.left_icon);
		leftText = (TextView) itemView.findViewById(R.id.left_text);
		itemViews = new ArrayList<TextView>();
		leftArea = itemView.findViewById(R.id.all_type_left);

		LinearLayout midRoot = (LinearLayout) itemView.findViewById(R.id.all_type_mid);
		LinearLayout rightRoot = (LinearLayout) itemView.findViewById(R.id.all_type_right);

		LinearLayout midLayout = (LinearLayout) midRoot.findViewById(R.id.all_type_item);
		LinearLayout rightLayout = (LinearLayout) rightRoot.findViewById(R.id.all_type_item);
		TextView leftView;
		TextView rightView;

		// the row count follows from the layout type, starting at type 21
		int rowCount = (type - 21) + 1;

		// Each row adds one cell to the mid column and one to the right column, in that order. So
		// itemViews alternates: index 0 is mid row 0, index 1 is right row 0, index 2 is mid row
		// 1, and so on. Its size is 2 × rowCount.
		for (int i = 0; i < rowCount; i++) {
			leftView = createItemView(inflater, parent);
			rightView = createItemView(inflater, parent);

			leftView.setOnClickListener(itemClickListener);
			rightView.setOnClickListener(itemClickListener);
			itemViews.add(leftView);
			itemViews.add(rightView);

			midLayout.addView(leftView);
			rightLayout.addView(rightView);

			// A divider goes between rows but not after the last one. With 3 rows, each column
			// gets 2 lines.
			if (rowCount > 1 && i < rowCount - 1) {
				View line1 = inflater.inflate(R.layout.line1, parent, false);
				View line2 = inflater.inflate(R.layout.line1, parent, false);

				midLayout.addView(line1);
				rightLayout.addView(line2);
			}
		}

		// The outer row gets no click handler of its own. Taps are handled by the left area and by
		// the cells.
		itemView.setOnClickListener(null);

		leftArea.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GeneralBaseData data = (GeneralBaseData) v.getTag();
				if (null != data) {
					data.onClick(v);
				}
			}
		});
	}

	private TextView createItemView(LayoutInflater inflater, ViewGroup parent) {
		return (TextView) inflater.inflate(R.layout.all_type_item_text, parent, false);
	}

	@Override
	public void bind(RecomBaseData adData) {
		this.data = adData;
		// Null data, or data that is not a RecomAdData, returns at once and leaves the last bound
		// content on screen.
		if (this.data != null && this.data instanceof RecomAdData) {

		} else {
			return;
		}

		RecomAdData recomAd = (RecomAdData) adData;

		if (recomAd.contentList.size() > 0) {
			ContentBaseData cbd = recomAd.contentList.get(0);
			// If the first item is not a ContentGeneralBaseData, nothing changes, not even the
			// tags.
			if (cbd instanceof ContentGeneralBaseData) {
				ContentGeneralBaseData cgbd = (ContentGeneralBaseData) cbd;
				GeneralBaseData data = cgbd.data;

				ImageLoader.getInstance().displayImage(data.icon, leftIcon, SolteTroApplication.getCategoryOption());

				leftText.setText(data.name);
				leftArea.setTag(data);
				// Children fill the cells in itemViews order, so they alternate between the
				// columns. Example: type 22 (4 cells) with 3 children puts children 0 and 2 in the
				// mid column and child 1 at the top right. The last cell is blanked and its tag
				// cleared.
				for (int i = 0; i < itemViews.size(); i++) {
					TextView view = itemViews.get(i);
					if (i < data.childrenList.size()) {
						ChildrenData childen = data.childrenList.get(i);
						view.setTag(childen);
						view.setText(childen.name);
					} else {
						view.setText("");
						view.setTag(null);
					}
				}
			}
		} else {
			// An empty content list clears only the left area's tag. Texts and cell tags keep
			// their last values.
			leftArea.setTag(null);
		}

	}
}
