/*
 * Shows a single tappable "more" row labelled with a SearchMoreData title; a tap is forwarded to
 * the data's OnClick unless ClickThrottle reports a rapid repeat.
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

public class RecomMoreHolder extends RecomHolder {
    private TextView titleText;

    public RecomMoreHolder(Context context, ViewGroup parent, RecomBaseData data) {
        setup(context, parent, data);
    }

    private void setup(Context context, ViewGroup parent, RecomBaseData data) {
        initViews(context, parent);
        bind(data);
    }

    private void initViews(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.recommend_more, parent, false);
        titleText = (TextView) itemView.findViewById(R.id.title);
        itemView.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps in quick succession are dropped, so the target is opened once.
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
            // bind expects a SearchMoreData; any other non-null RecomBaseData fails this cast.
            SearchMoreData smd = (SearchMoreData) this.data;
            titleText.setText(smd.title);
            // The title's description becomes a non-breaking space, so accessibility announces the
            // row through itemView's description, "进入" followed by the title.
            titleText.setContentDescription("\u00a0");
            itemView.setContentDescription("进入" + smd.title);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
