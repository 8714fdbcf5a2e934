/*
 * Lays out a row of three RankCardItem cards from one RecomAdData. The cards are built once in
 * inflateLayout and rebound by position in bind. Positions past the end of the content list are
 * bound as null, which hides that card.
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

/**
 * 视频排行，每行三项
 *
 */
public class RankTripleLayout extends RecomHolder {
    public final static int ITEM_COUNT = 3;

    /**
     * Holds exactly ITEM_COUNT cards after inflation, in left-to-right order; bind looks them up
     * by position.
     */
    private ArrayList<RankCardItem> items = new ArrayList<RankCardItem>();


    public RankTripleLayout(Context context, ViewGroup parent, RecomBaseData adData) {
        init(context, parent, adData);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData adData) {
        this.data = adData;
        inflateLayout(context, parent);
        bind(adData);
    }

    private void inflateLayout(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = layoutInflater.inflate(R.layout.rank_layout_3, parent, false);

        LinearLayout linearLayout = (LinearLayout) itemView.findViewById(R.id.root_line_layout);

        int padding = CommUtils.dip2px(context, 4.0F);
        linearLayout.setPadding(padding, 0, padding, padding);

        // Reads the field that init set, so data must already be a non-null RecomAdData when
        // inflating.
        RecomAdData adData = (RecomAdData) data;

        for (int i = 0; i < ITEM_COUNT; i++) {
            ContentBaseData imageData = null;
            if (i < adData.contentList.size()) {
                imageData = adData.contentList.get(i);
            }

            // Each card gets its position, so the first three can show rank badges for positions 0
            // to 2.
            RankCardItem cardItem = new RankCardItem(context, parent, imageData, data.hasRank, i);
            items.add(cardItem);

            linearLayout.addView(cardItem.rootView);
        }

        // 宽度三等分
        int itemWidth = (CommUtils.getScreenWidth() - padding * 2) / 3;

        // 处理 第一个图片控件的宽度
        ViewGroup.LayoutParams layoutParams = items.get(0).rootView.getLayoutParams();
        // The first two cards are one pixel wider than the third, and their right padding grows by
        // one to match. For example, an itemWidth of 352 gives widths of 353, 353 and 352.
        layoutParams.width = itemWidth + 1;
        items.get(0).rootView.setPadding(padding, CommUtils.dip2px(context, 10.0F), padding + 1, 0);

        // 处理 第二个图片控件的宽度
        layoutParams = items.get(1).rootView.getLayoutParams();
        layoutParams.width = itemWidth + 1;
        items.get(1).rootView.setPadding(padding, CommUtils.dip2px(context, 10.0F), padding + 1, 0);

        // 处理 第三个图片控件的宽度
        layoutParams = items.get(2).rootView.getLayoutParams();
        layoutParams.width = itemWidth;
        items.get(2).rootView.setPadding(padding, CommUtils.dip2px(context, 10.0F), padding, 0);


        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData adData) {
        // A null record leaves imageData null for all three positions, so every card is hidden.
        this.data = adData;

        RecomAdData recomAd = (RecomAdData) data;
        for (int i = 0; i < ITEM_COUNT; i++) {
            ContentBaseData imageData = null;
            if (data != null && i < recomAd.contentList.size()) {
                imageData = recomAd.contentList.get(i);
            }

            RankCardItem cardItem = items.get(i);
            cardItem.bindData(imageData);
        }

    }


}
