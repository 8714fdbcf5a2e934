/*
 * Shows a page of two rows with three items each, taken from one RecomAdData, and lets the user
 * step to the next page by tapping the exchange button. pickRows slices contentList into pages of
 * six and splits the current page into two synthetic row entries of type 46. The first bind builds
 * VideoRowLayout children through fillRows, and later binds rebind those rows in place. An
 * exchange tap increments pageIndex and rebinds, and the loading flag guards the tap while bind
 * runs. The "more" button appears only when tempActions is non-empty and runs the first action.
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

/**
 * 可换一组的广告位,每组两行,每行三项
 */
public class ExchangeAdLayout extends RecomHolder {
    private ArrayList<VideoRowLayout> rowLayouts = new ArrayList<VideoRowLayout>();
    private LinearLayout contentLayout;
    private LinearLayout moreLayout;
    private LinearLayout exchangeLayout;
    private View lineView;
    private Context context;
    private View.OnClickListener moreClickListener;

    /**
     * Grows on every exchange tap; pickRows wraps it with modulo pageCount.
     */
    int pageIndex = 0;
    int pageCount = 1;
    /**
     * Set by the exchange tap and cleared at the end of bind.
     */
    boolean loading = false;

    public ExchangeAdLayout(Context context, ViewGroup container, RecomBaseData data) {
        initLayout(context, container, data);
    }

    private void initLayout(Context context, ViewGroup container, RecomBaseData data) {
        this.context = context;
        inflateViews(context, container);
        bind(data);
    }

    private void inflateViews(Context context, ViewGroup container) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemView = layoutInflater.inflate(R.layout.item_exchange, container, false);
        this.lineView = itemView.findViewById(R.id.line);
        this.contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
        this.moreLayout = (LinearLayout) itemView.findViewById(R.id.layout_more);
        this.exchangeLayout = (LinearLayout) itemView.findViewById(R.id.layout_exchange);
        this.exchangeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // bind runs synchronously and resets loading to false, so the button is disabled
                // and re-enabled within the same tap.
                if (!loading) {
                    loading = true;
                    exchangeLayout.setEnabled(!loading);
                    pageIndex++;
                    bind(data);
                    exchangeLayout.setEnabled(loading ? false : true);
                }
            }
        });
        // bind has not run yet, so moreClickListener is still null here; bind attaches the real
        // listener afterwards.
        this.moreLayout.setOnClickListener(moreClickListener);
    }

    private void fillRows(RecomBaseData data) {
        if (data == null) {
            // 无数据
            return;
        }
        // Clearing first keeps a single set of row views in contentLayout.
        contentLayout.removeAllViews();
        ArrayList<RecomAdData> rowData = pickRows(data);
        for (int i = 0; i < rowData.size(); i++) {
            VideoRowLayout rowLayout = new VideoRowLayout(context, contentLayout, rowData.get(i));
            rowLayouts.add(rowLayout);
            contentLayout.addView(rowLayout.itemView);
        }
    }

    private ArrayList<RecomAdData> pickRows(RecomBaseData data) {
        ArrayList<RecomAdData> result = new ArrayList<RecomAdData>();
        int numPerRow = 3;
        RecomAdData src = (RecomAdData) data;
        // Integer division drops a trailing partial page: 14 entries give 2 pages, and entries 12
        // and 13 are never shown.
        pageCount = src.contentList.size() / (2 * numPerRow);
        // For example, pageIndex 3 with 2 pages selects page 1.
        int curPage = pageIndex % pageCount;
        // i takes the values 0 and 3, the start offsets of the two rows within a page.
        for (int i = 0; i < 2 * numPerRow; i += numPerRow) {
            RecomAdData row = new RecomAdData();
            row.type = 46;
            // On page 1 the first row takes entries 6, 7 and 8, and the second row takes 9, 10 and
            // 11.
            row.contentList.add(src.contentList.get(2 * numPerRow * curPage + i + 0));
            row.contentList.add(src.contentList.get(2 * numPerRow * curPage + i + 1));
            row.contentList.add(src.contentList.get(2 * numPerRow * curPage + i + 2));
            result.add(row);
        }
        return result;
    }
    

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            // If rows already exist, they are rebound with the current page instead of being
            // recreated.
            if (contentLayout.getChildCount() > 0) {
                ArrayList<RecomAdData> rowData = pickRows(data);
                for (int i = 0; i < rowLayouts.size(); ++i) {
                    rowLayouts.get(i).bind(rowData.get(i));
                }
            } else {
                fillRows(data);
            }
            
            RecomAdData adData = (RecomAdData) data;
            // The listener captures adData, so it runs the first action of the data bound in this
            // call.
            if (ListUtils.isNotEmpty(adData.tempActions)) {
                moreLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                this.moreClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adData.tempActions.get(0).onClick(v);
                    }
                };
                this.moreLayout.setOnClickListener(this.moreClickListener);
            } else {
                this.moreClickListener = null;
                lineView.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
            // Clearing the flag here ends the guard set by the exchange tap.
            loading = false;
            this.itemView.setVisibility(View.VISIBLE);
        } else {
            loading = false;
            this.itemView.setVisibility(View.GONE);
        }
        
    }
 
    /**
     * Compares the integer stored as contentLayout's tag with index; a missing tag counts as
     * different.
     */
    private boolean isTagDifferent(int index) {
        Object tag = contentLayout.getTag();
        if (tag == null) {
            return true;
        }
        int between = (Integer) tag;
        if (between != index) {
            return true;
        }
        return false;
    }
}
