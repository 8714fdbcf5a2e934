/*
 * Shows two ContentAdHolder cells side by side, filled from the first two entries of a
 * RecomAdData. The container layout is chosen by the data's type: 10, 11 and 12 each pick their
 * own layout, and any other value picks recom_two_layout_one. Cells are created and sized once in
 * inflateViews, and bind pushes new content into those cells, sending null for missing slots.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;

import java.util.ArrayList;

public class TwoColumnAdLayout extends RecomHolder {
    public final static int ITEM_COUNT = 2;
    private ArrayList<ContentAdHolder> cells = new ArrayList<ContentAdHolder>();

    public TwoColumnAdLayout(Context context,
    		ViewGroup container, RecomBaseData data) {
        initLayout(context, container, data);
    }

    private void initLayout(Context context, ViewGroup container, RecomBaseData data) {
        // Set before inflateViews, which reads contentList from this field.
        this.data = data;
        inflateViews(context, container, data.type);
        bind(data);
    }

    private void inflateViews(Context context, ViewGroup container, int type) {
 
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int margin = CommUtils.dip2px(context, 4.0F);
		// Every branch gives padding the same value of twice the margin; only the inflated layout
		// differs.
		int padding;
		if (type == 10) {
			this.itemView = layoutInflater.inflate(R.layout.recom_two_layout_top,
					container, false);
			padding = margin * 2;
		} else if (type == 11) {
		    this.itemView = layoutInflater.inflate(R.layout.recom_two_layout_mid,
					container, false);
			padding = margin * 2;
		}	
		else if(type == 12)
		{
		    this.itemView = layoutInflater.inflate(R.layout.recom_two_layout_bottom,
					container, false);
			padding = margin * 2;
		}
		else{
			this.itemView = layoutInflater.inflate(R.layout.recom_two_layout_one,
					container, false);
			padding = margin * 2;
		}

		LinearLayout ad3_layout = (LinearLayout) this.itemView;

		// With a 1080px screen and a 12px margin, width is (1080 - 24) / 2 = 528 and the height
		// below is (528 - 24) / 2 + 24 = 276.
		int width = (CommUtils.getScreenWidth() - margin * 2) / ITEM_COUNT;
		RecomAdData adData = (RecomAdData) this.data;
		ContentBaseData content = null;
		for (int i = 0; i < ITEM_COUNT; i++) {
			if (i < adData.contentList.size()) {
				content = adData.contentList
						.get(i);
			} else {
				content = null;
			}
			ContentAdHolder adGridHolder = new ContentAdHolder(context,
					container, content);
			cells.add(adGridHolder);
			ad3_layout.addView(adGridHolder.view);
			ViewGroup.LayoutParams lp = adGridHolder.view.getLayoutParams();
			// Sizing is skipped when the cell view has no layout params.
			if (lp != null) {
				lp.width = width;
				lp.height = (width - margin * 2) / 2 + padding;
			}
		}
		
		this.itemView.setOnClickListener(null);

	}

	@Override
	public void bind(RecomBaseData data) {
		this.data = data;
		ContentBaseData content;
		RecomAdData adContent;
		ContentAdHolder cell;
		// Binds both cells on every call, and null data clears them.
		for (int i = 0; i < ITEM_COUNT; i++) {
			cell = cells.get(i);
			if (this.data == null) {
				content = null;
			} else if (i < (adContent = (RecomAdData) this.data).contentList
					.size()) {
				content = adContent.contentList.get(i);
			} else {
				content = null;
			}
			cell.bindData(content);
		}
	}
}
