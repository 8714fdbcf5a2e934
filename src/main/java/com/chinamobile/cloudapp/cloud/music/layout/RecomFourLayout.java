/*
 * Lays out a horizontal row of ITEM_COUNT category cells, each a CategoryGridItem, inside
 * recom_four_layout. inflateItems builds the cells once from the data present at construction.
 * bind later rebinds the same cells in order, and positions beyond the content list get null,
 * which binds nothing.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;

public class RecomFourLayout extends RecomHolder {

    /**
     * Number of cells per row, and also the divisor for each cell's width.
     */
    public static final int ITEM_COUNT = 3;
    private ArrayList<CategoryGridItem> items = new ArrayList<>();

    public RecomFourLayout(Context context, ViewGroup parent, RecomBaseData data) {
        this.init(context, parent, data);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData data) {
        this.data = data;
        this.inflateItems(context, parent);
        bind(data);
    }

    private void inflateItems(Context context, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = mInflater.inflate(R.layout.recom_four_layout, parent,
                false);
        LinearLayout rootView = (LinearLayout) itemView;
        int spaceWidth = CommUtils.getScreenWidth();
        // init sets this.data just before calling this method, so this cast and the size check
        // below read the construction data.
        RecomAdData recomAdData = (RecomAdData) this.data;
        for (int i = 0; i < ITEM_COUNT; i++) {
            ContentBaseData contentBaseData = null;
            if (i < recomAdData.contentList.size()) {
                contentBaseData = recomAdData.contentList.get(i);
            }
            CategoryGridItem item = new CategoryGridItem(mInflater, contentBaseData);
            items.add(item);
            rootView.addView(item.itemView);
            // addView has given the cell default layout params, which are resized here. On a
            // screen 1080 px wide each cell gets 1080 / 3 = 360 px, and integer division drops any
            // remainder. The height is 90 dp converted to pixels.
            ViewGroup.LayoutParams layoutParams = item.itemView.getLayoutParams();
            layoutParams.width = spaceWidth / ITEM_COUNT;
            layoutParams.height = CommUtils.dip2px(context, 90f);
        }
        this.itemView.setOnClickListener(null);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        RecomAdData recomAdData = (RecomAdData) this.data;
        for (int i = 0; i < ITEM_COUNT; i++) {
            ContentBaseData contentBaseData = null;
            // Null data or a short list passes null to the remaining cells, in the same order used
            // at construction.
            if (this.data != null && i < recomAdData.contentList.size()) {
                contentBaseData = recomAdData.contentList.get(i);
            }
            CategoryGridItem item = items.get(i);
            item.bindContentData(contentBaseData);
        }
    }
}
