/*
 * Lays out a row of three equal-width grid tiles filled from the first three entries of a
 * RecomAdData. The constructor stores data and adds three RecomAdGridItemHolder tiles to the row.
 * It then sets their widths and padding and calls bind, which passes each tile its entry, or null
 * when the list is shorter. The row's own click listener is cleared, and each tile's rootView is
 * added as a child.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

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

public class RecomThreeGridLayout extends RecomHolder {

    public final static int TYPE_THREE_ITEMS = 3;
    private ArrayList<RecomAdGridItemHolder> items = new ArrayList<RecomAdGridItemHolder>();

    public RecomThreeGridLayout(Context context, ViewGroup viewGroup, RecomBaseData data) {
        this.init(context, viewGroup, data);
    }

    private void init(Context context, ViewGroup viewGroup, RecomBaseData data) {
        this.data = data;
        inflateItems(context, viewGroup);
        bind(data);
    }

    private void inflateItems(Context context, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int gridCount = TYPE_THREE_ITEMS;
        itemView = inflater.inflate(R.layout.recom_three_l_layout, viewGroup, false);


        LinearLayout llItemView = ((LinearLayout) itemView);

        int gridMargin = CommUtils.dip2px(context, 4);


        llItemView.setPadding(gridMargin, 0, gridMargin, gridMargin);
        // 添加三个带有内容的item

        RecomAdData adData = (RecomAdData) (this.data);
        for (int i = 0; i < TYPE_THREE_ITEMS; i++) {
            ContentBaseData content = null;
            if (i < adData.contentList.size()) {
                content = adData.contentList.get(i);
            }

            // A tile is created for every slot, even with null content, so items always holds
            // three entries and the index lookups below are valid.
            RecomAdGridItemHolder item = new RecomAdGridItemHolder(context, viewGroup, content);
            items.add(item);
            llItemView.addView(item.rootView);
        }

        int screenWidth = CommUtils.getScreenWidth();
        // Widths come from the screen width minus the two side paddings, divided by three with
        // integer truncation. The first two tiles get one extra pixel of width and one extra pixel
        // of right padding. With a 1080 px screen and a 12 px margin, picWidth is 352 and the
        // tiles get 353, 353 and 352.
        int picWidth = (screenWidth - gridMargin * 2) / gridCount;
        items.get(0).rootView.getLayoutParams().width = picWidth + 1;
        items.get(0).rootView.setPadding(gridMargin, CommUtils.dip2px(context, 10), gridMargin + 1, 0);
        items.get(1).rootView.getLayoutParams().width = picWidth + 1;
        items.get(1).rootView.setPadding(gridMargin, CommUtils.dip2px(context, 10), gridMargin + 1, 0);
        items.get(2).rootView.getLayoutParams().width = picWidth;
        items.get(2).rootView.setPadding(gridMargin, CommUtils.dip2px(context, 10), gridMargin, 0);

        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        int gridCount = TYPE_THREE_ITEMS;
        // Casting null gives null, and adData is dereferenced only after the null check, so null
        // data binds null to all three tiles.
        RecomAdData adData = (RecomAdData) this.data;

        for (int i = 0; i < gridCount; i++) {
            ContentBaseData content = null;
            if ((this.data != null) && (i < adData.contentList.size())) {
                content = adData.contentList.get(i);
            }
            items.get(i).bind(content);
        }
    }
}
