/*
 * Lays out three AdGridHolder cells in a horizontal row, filled from the first three entries of a
 * RecomAdData. inflateViews creates the cells once and sizes them from the screen width. bind
 * later pushes new content into the same three cells and passes null for any slot without an
 * entry.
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

public class ThreeItemAdLayout extends RecomHolder {
    public final static int ITEM_COUNT = 3;
    private ArrayList<AdGridHolder> cells = new ArrayList<AdGridHolder>();

    public ThreeItemAdLayout(Context context, ViewGroup container, RecomBaseData data) {
        initLayout(context, container, data);
    }

    private void initLayout(Context context, ViewGroup container, RecomBaseData data) {
        // Must be set before inflateViews, which reads contentList through a cast of the data.
        this.data = data;
        inflateViews(context, container);
        bind(data);
    }
    
    private void inflateViews(Context context,ViewGroup container) {
 
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.itemView = layoutInflater.inflate(R.layout.recom_three_layout,
				container, false);
		LinearLayout ad3_layout = (LinearLayout) this.itemView;
		int margin = CommUtils.dip2px(context, 4.0F);
		// Adds 4dp of padding on the left, right and bottom, and none on top.
		ad3_layout.setPadding(margin, 0, margin, margin);
		RecomAdData adContent = (RecomAdData) data;
		ContentBaseData content;
		for (int i = 0; i < ITEM_COUNT; i++) {
			if (i < adContent.contentList.size()) {
				content = adContent.contentList
						.get(i);
			} else {
				content = null;
			}
			AdGridHolder adGridHolder = new AdGridHolder(context,container, content);
			cells.add(adGridHolder);
			ad3_layout.addView(adGridHolder.rootView);
		}
		// With a 1080px screen and a 12px margin: (1080 - 24) / 3 = 352, so the first two cells
		// get 353 and the last gets 352.
		int width = (CommUtils.getScreenWidth() - margin * 2) / 3;
		cells.get(0).rootView.getLayoutParams().width = width + 1;
		cells.get(0).rootView.setPadding(margin, 0, margin + 1, 0);
		cells.get(1).rootView.getLayoutParams().width = width + 1;
		cells.get(1).rootView.setPadding(margin, 0, margin + 1, 0);
		cells.get(2).rootView.getLayoutParams().width = width;
		cells.get(2).rootView.setPadding(margin, 0, margin, 0);
		// Clears any click handling on the row itself, leaving taps to the cells.
		this.itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        ContentBaseData content;
        RecomAdData adContent = (RecomAdData) this.data;
        for (int i = 0; i < ITEM_COUNT; i++) {
            // Missing data or a missing entry yields null, so every cell is still bound and old
            // content is replaced.
            if (this.data == null || i >= adContent.contentList.size()) {
                content = null;
            } else {
                content = adContent.contentList.get(i);
            }
            cells.get(i).bind(content);
        }
    }
}
