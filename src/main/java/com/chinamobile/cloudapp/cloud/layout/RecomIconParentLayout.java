/*
 * Shows a grid of recommendation icons by splitting one RecomAdData's content list into groups of
 * four. For each group it adds one RecomIconChildLayout view to an inflated container. The
 * constructor inflates the container and then binds. bind can be called again and rebuilds every
 * row, and it hides the view for null data.
 */
package com.chinamobile.cloudapp.cloud.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;

/**
 * 图表四列推荐布局
 */
public class RecomIconParentLayout extends RecomHolder {
    private Context context;
    private LinearLayout contentLayout;

    public RecomIconParentLayout(final Context context, ViewGroup mParent,
                                 RecomBaseData data) {
        bindData(context, mParent, data);
    }

    private void bindData(Context context, ViewGroup mParent,
                          RecomBaseData data) {
        this.data = data;
        inflateLayout(context, mParent, data.type);
        bind(data);
    }

    private void inflateLayout(Context context, ViewGroup mParent, int type) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        itemView = inflater.inflate(
                R.layout.item_rec_icon_4_1_parent,
                mParent, false);
        contentLayout = (LinearLayout) itemView;

    }

    /**
     * 数据绑定
     */
    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            RecomAdData info = (RecomAdData) data;

            // Splits the contents into groups of four, so 10 contents give groups of 4, 4 and 2,
            // each wrapped in a new RecomAdData.
            ArrayList<RecomAdData> subDatas = new ArrayList<RecomAdData>();
            RecomAdData subData = null;
            if (ListUtils.isNotEmpty(info.contentList)) {

                for (int i = 0; i < info.contentList.size(); i++) {
                    if (i % 4 == 0) {
                        // A new group starts at every index divisible by 4, so subData already
                        // exists when the add below runs.
                        subData = new RecomAdData();
                        subDatas.add(subData);
                    }
                    subData.contentList.add(info.contentList.get(i));
                }

                // Old rows are removed before the new ones are added, so calling bind again does
                // not stack rows.
                contentLayout.removeAllViews();
                for (int i = 0; i < subDatas.size(); i++) {
                    // The child inflates with this container only as a parent for layout params
                    // and without attaching, so it is added here explicitly.
                    RecomIconChildLayout layout = new RecomIconChildLayout(context, contentLayout, subDatas.get(i));
                    contentLayout.addView(layout.itemView);
                }

            }

            // An empty content list leaves any existing rows in place but still makes the view
            // visible.
            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }

    }
}
