/*
 * Lays out a row of two RecomAdGridItem tiles filled from the first two entries of a RecomAdData.
 * init stores data, builds and sizes both tiles, then calls bind; later bind calls reuse the same
 * two tiles. A slot beyond the list length receives null content, which hides that tile.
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

public class VideoRowLayout extends RecomHolder {
    public final static int TYPE_TWO_ITEMS = 2;
    private ArrayList<RecomAdGridItem> items = new ArrayList<RecomAdGridItem>();



    public VideoRowLayout(Context context, ViewGroup viewGroup, RecomBaseData data) {
        this.init(context, viewGroup, data);
    }

    private void init(Context context, ViewGroup viewGroup, RecomBaseData data) {
        this.data = data;
        // data must be non-null here, because its type is read and inflateItems casts it to
        // RecomAdData and reads contentList.
        inflateItems(context, viewGroup, data.type);
        bind(data);
    }

    private void inflateItems(Context context, ViewGroup viewGroup, int row) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int gridMargin = CommUtils.dip2px(context, 4);
        int gridCount;
        itemView = inflater.inflate(R.layout.recom_two_layout_w, viewGroup, false);
        gridCount = TYPE_TWO_ITEMS;
        LinearLayout llItemView = ((LinearLayout) itemView);
        gridMargin = CommUtils.dip2px(context, 4);
        int screenWidth = CommUtils.getScreenWidth();
        RecomAdData adData = (RecomAdData) (this.data);
        for (int i = 0; i < gridCount; i++) {
            ContentBaseData content = null;
            if (i < adData.contentList.size()) {
                content = adData.contentList.get(i);
            }

            // A tile is built for both slots even with null content, so items.get(0) and
            // items.get(1) below always exist.
            RecomAdGridItem item = new RecomAdGridItem(context, viewGroup, content);
            items.add(item);
            llItemView.addView(item.rootView);
        }
        // Each tile gets half of the screen width minus both margins, plus one pixel. With 1080 px
        // and a 12 px margin, (1080 - 24) / 2 = 528, so each tile is 529 px wide with one extra
        // pixel of right padding.
        int picWidth = (screenWidth - gridMargin * 2) / gridCount;
        items.get(0).rootView.getLayoutParams().width = picWidth + 1;
        items.get(0).rootView.setPadding(gridMargin, 0, gridMargin + 1, 0);
        items.get(1).rootView.getLayoutParams().width = picWidth + 1;
        items.get(1).rootView.setPadding(gridMargin, 0, gridMargin + 1, 0);
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData data) {
        // Null data binds null to both tiles and hides them; a list with one entry leaves the
        // second tile hidden.
        this.data = data;
        int gridCount = TYPE_TWO_ITEMS;
        for (int i = 0; i < gridCount; i++) {
            RecomAdGridItem item = items.get(i);
            ContentBaseData content = null;
            if (this.data != null) {
                RecomAdData recomData = (RecomAdData) this.data;
                if(i < recomData.contentList.size()){
                    content = recomData.contentList.get(i);
                }
            }
            item.bind(content);
        }
    }

}
