/*
 * Shows a two-by-two grid of SquareVideoItem tiles from one RecomAdData. inflateLayout creates
 * four tiles, places them in two inflated row layouts and keeps them in items. bind later rebinds
 * the tiles by position. Tiles without a matching entry are bound with null, which hides them.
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
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;

/**
 * 视频方块，每行两项
 *
 */
public class SquareGridLayout extends RecomHolder {
    /**
     * Also fixes the tile count at COLUMN_COUNT * 2, which is four.
     */
    public static final int COLUMN_COUNT = 2;

    /**
     * Filled only when the list was non-empty at inflation; bind walks this list, so a grid built
     * from an empty list never gets any tiles.
     */
    private ArrayList<SquareVideoItem> items = new ArrayList<SquareVideoItem>();

    public SquareGridLayout(Context context, ViewGroup parent, RecomBaseData adData) {
        init(context, parent, adData);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData adData) {
        this.data = adData;
        inflateLayout(context, parent);
        bind(adData);
    }

    private void inflateLayout(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = layoutInflater.inflate(R.layout.square_4, parent, false);

        LinearLayout rootLayout = (LinearLayout) itemView;

        int padding = CommUtils.dip2px(context, 4.0F);
        rootLayout.setPadding(padding, 0, padding, padding);

        // data must be a non-null RecomAdData. A null or empty list produces no tiles; any other
        // list gets the four tiles of a group, those without an entry hidden.
        RecomAdData adData = (RecomAdData) data;
        if (adData.contentList != null && adData.contentList.size() > 0) {
            DebugLog.debug("square4", "", "size=" + adData.contentList.size());
            LinearLayout oneRowLayout = null;
            // A non-empty list always yields four tiles, even when it holds more than four
            // entries; entries past the fourth are not shown.
            for (int i = 0; i < COLUMN_COUNT * 2; i++) {
                ContentBaseData imageData = null;
                if (i < adData.contentList.size()) {
                    imageData = adData.contentList.get(i);
                }

                SquareVideoItem videoItem = new SquareVideoItem(context, parent, imageData);

                // 图片对半切割两份
                int itemWidth = (CommUtils.getScreenWidth() - padding * 2) / COLUMN_COUNT;

                // 处理图片控件的宽度
                ViewGroup.LayoutParams layoutParams = videoItem.rootView.getLayoutParams();
                // Width is the same on every pass. With 12 px padding on a 1080 px screen, (1080 -
                // 24) / 2 = 528, and each tile is set one pixel wider, to 529.
                layoutParams.width = itemWidth + 1;
                // Adds 5 dp of vertical padding above and below each tile, on top of the 4 dp
                // horizontal padding.
                videoItem.rootView.setPadding(padding, CommUtils.dip2px(context, 5.0F),
                        padding, CommUtils.dip2px(context, 5.0F));

                items.add(videoItem);

                // Even indexes start a new row and odd indexes join it: 2 rows of 2 tiles.
                if (i % COLUMN_COUNT == 0) {
                    DebugLog.debug("square4", "", "i=" + i);
                    oneRowLayout = (LinearLayout) layoutInflater.inflate(R.layout.square_4_2, parent, false);
                    rootLayout.addView(oneRowLayout);
                }

                // Index 0 always creates the first row, so once the loop runs this check never
                // skips a tile.
                if (oneRowLayout != null) {
                    DebugLog.debug("square4", "", "add i=" + i);
                    oneRowLayout.addView(videoItem.rootView);
                }

            }
        }

        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData adData) {
        // Tiles are reused by position. Tiles beyond a shorter list are bound with null and hidden.
        this.data = adData;

        RecomAdData recomAd = (RecomAdData) data;
        // A null or empty list skips rebinding entirely, so the tiles keep showing their previous
        // entries.
        if (recomAd.contentList != null && recomAd.contentList.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ContentBaseData imageData = null;
                if (data != null && i < recomAd.contentList.size()) {
                    imageData = recomAd.contentList.get(i);
                }

                SquareVideoItem videoItem = items.get(i);
                videoItem.bindData(imageData);
            }
        }
    }


}
