/*
 * Shows the "search more" footer row for a search category: the label wraps the SearchMoreData
 * title, and a tap is forwarded to the data's OnClick, throttled against rapid repeats.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.utils.ClickThrottle;

import com.chinamobile.cloudapp.R;

public class SearchAllMoreHolder extends RecomHolder {
    private TextView titleText;

    public SearchAllMoreHolder(Context context, ViewGroup parent, RecomBaseData data) {
        setup(context, parent, data);
    }

    private void setup(Context context, ViewGroup parent, RecomBaseData data) {
        initViews(context, parent);
        bind(data);
    }

    private void initViews(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.search_all_more, parent, false);
        titleText = (TextView) itemView.findViewById(R.id.title);
        itemView.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps return early, without reaching the data.
            if (ClickThrottle.isRapidClick())
                return;
            if (data != null)
                data.OnClick(v);
        }
    };

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            SearchMoreData smd = (SearchMoreData) this.data;
            // Example: the title "视频" gives the label "搜索更多视频结果". By Java string concatenation, a
            // null title would appear as "null" inside the label.
            titleText.setText("搜索更多" + smd.title + "结果");
            // The label's description is a non-breaking space, so accessibility uses itemView's
            // "进入" plus title instead.
            titleText.setContentDescription("\u00a0");
            itemView.setContentDescription("进入" + smd.title);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
