/*
 * Hosts three DjGridItemHolder children inside one padded LinearLayout, fed from the first three
 * entries of a RecomAdData's contentList. The children are created once in initViews, and bind
 * only rebinds them. The child count therefore stays at CHILD_COUNT whatever the list size.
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

public class RecomThreeHolder extends RecomHolder {
    public static final int CHILD_COUNT = 3;
    private ArrayList<DjGridItemHolder> childHolders = new ArrayList<DjGridItemHolder>();

    public RecomThreeHolder(Context context, ViewGroup parent, RecomBaseData data) {
        init(context, parent, data);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData data) {
        // This must come before initViews, which reads data to give each child its initial
        // content.
        this.data = data;
        initViews(context, parent);
        bind(data);
    }

    private void initViews(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.recom_three_layout, parent, false);
        LinearLayout layout = (LinearLayout) itemView;
        int padding = CommUtils.dip2px(context, 4.0F);
        layout.setPadding(padding, padding, padding, padding);
        RecomAdData topData = (RecomAdData) data;
        for (int i = 0; i < CHILD_COUNT; i++) {
            ContentBaseData childData = null;
            // Missing positions get null. For example, a list of 2 gives entries 0 and 1 to the
            // first two children and null to the third; bind applies the same rule.
            if (i < topData.contentList.size()) {
                childData = topData.contentList.get(i);
            }
            DjGridItemHolder childHolder = new DjGridItemHolder(context, parent, childData);
            childHolders.add(childHolder);
            layout.addView(childHolder.itemView);
        }

        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        RecomAdData recomeData = (RecomAdData) this.data;
        for (int i = 0; i < CHILD_COUNT; i++) {
            // A null data binds null into all three children instead of hiding the row itself.
            if (this.data != null) {
                ContentBaseData childData = null;
                if (i < recomeData.contentList.size()) {
                    childData = recomeData.contentList.get(i);
                }
                childHolders.get(i).bindData(childData);
            } else {
                childHolders.get(i).bindData(null);
            }
        }
    }
}
