/*
 * Lays out two category tiles side by side in one horizontal row. Each tile is a
 * CategoryItemHolder, and tile i shows content item i of the row's data. The constructor creates
 * the tile list, stores the data, builds both tiles sized from the screen width, then rebinds
 * them. A later bind reuses the same two tiles, and any slot past the end of the content list is
 * hidden.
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

public class TwoItemRowHolder extends RecomHolder
{

	public static final int ITEM_COUNT=2;
	
	private ArrayList<CategoryItemHolder> items;
	
	public TwoItemRowHolder(Context context, ViewGroup parent, RecomBaseData adData)
	{
		// The list has to exist before init, because inflateLayout adds a tile to it for each
		// slot.
		items = new ArrayList<CategoryItemHolder>();
		init(context, parent, adData);
	}
	
	private void init(Context context, ViewGroup parent, RecomBaseData adData)
	{
		this.data = adData;
		inflateLayout(context, parent, adData.type);
		bind(adData);

	}

	private void inflateLayout(Context context, ViewGroup parent, int type) {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int intervalWidth = CommUtils.dip2px(context, 4.0F);
		itemView = inflater.inflate(R.layout.recom_two_layout, parent, false);
		int padding = intervalWidth* (2);
		LinearLayout rootView = (LinearLayout)itemView;
		// With a 4dp gap, the width is (screen − 2 × gap) / 2 and the height is (width − 2 × gap)
		// / 2 + 2 × gap. Example: on a 1080px screen where 4dp is 12px, each tile is 528px wide
		// and (528 − 24) / 2 + 24 = 276px tall.
		int itemWidth = (CommUtils.getScreenWidth() - intervalWidth* (ITEM_COUNT))/ ITEM_COUNT;
		ContentBaseData content = null;
		
		// This reads the data that init stored. It must be a non-null RecomAdData when the holder
		// is built.
		RecomAdData adData = (RecomAdData) this.data;
		for(int i=0;i<ITEM_COUNT;i++)
		{
			if(i<adData.contentList.size())
				content = adData.contentList.get(i);
			else
				content = null;
			// A slot with no content is built with null, so the tile starts hidden.
			CategoryItemHolder item = new CategoryItemHolder(context, parent, content);
			items.add(item);
			rootView.addView(item.rootView);
			
			ViewGroup.LayoutParams ld = item.rootView.getLayoutParams();
			
			// The size is set on the params the tile got when it was added to the row's
			// LinearLayout.
			if(ld!=null)
			{
				ld.width = itemWidth;
				ld.height = (itemWidth-intervalWidth* (2))/ (2)+padding;
			}
		}
		
		itemView.setOnClickListener(null);

	}
	
	@Override
	public void bind(RecomBaseData adData)
	{
		this.data = adData;
		// content starts as null. When the data is null it stays null for both slots, so both
		// tiles are hidden.
		ContentBaseData content = null;
		for(int i=0;i<ITEM_COUNT;i++)
		{
			CategoryItemHolder item = items.get(i);
			if(this.data!=null)
			{
				RecomAdData adData1 = (RecomAdData) this.data;
				// With only one content item, the second tile is bound to null and hidden. Items
				// past the second are ignored.
				if(i<adData1.contentList.size())
					content = adData1.contentList.get(i);
				else
					content = null;
			}
			item.bindData(content);
		}
	}

}
