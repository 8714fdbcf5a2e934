/*
 * Renders a search category header from RecomTitleData and routes taps to a cloud video result
 * screen. It matches the recommendation title row but has no exchange-layout check and no
 * title_layout toggle. bind attaches the row listener only when shortcut.text is non-empty. The
 * listener reads a SearchClassifyBean from the data's payload and passes its kwd and src to
 * ActivityNavigator.openCloudVideoResult.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.ClickThrottle;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.SearchClassifyBean;

public class SearchClassifyTitleHolder extends RecomHolder {
    private TextView titleText;
    private TextView moreText;
    private View dividView;

    public SearchClassifyTitleHolder(Context context, ViewGroup parent, RecomBaseData data) {
        setup(context, parent, data);
    }

    private void setup(Context context, ViewGroup parent, RecomBaseData data) {
        initViews(context, parent);
        bind(data);
    }

    private void initViews(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.search_classify_title_layout, parent, false);
        titleText = (TextView) itemView.findViewById(R.id.title);
        moreText = (TextView) itemView.findViewById(R.id.more);
        dividView = itemView.findViewById(R.id.divid_view);
        dividView.setVisibility(View.GONE);
        // This listener is provisional; bind keeps or clears it depending on shortcut.text.
        itemView.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickThrottle.isRapidClick())
                return;
            // Needs data to be a RecomTitleData carrying a SearchClassifyBean in its data field; a
            // different payload fails the cast. The fixed 3 is passed through unchanged with the
            // bean's keyword and source.
            SearchClassifyBean scb = (SearchClassifyBean) ((RecomTitleData) data).data;
            ActivityNavigator.openCloudVideoResult(v.getContext(), 3, scb.kwd, scb.src);
        }
    };

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            RecomTitleData rtd = (RecomTitleData) this.data;
            titleText.setText(rtd.title);
            if (!TextUtils.isEmpty(rtd.title)) {
                itemView.findViewById(R.id.title_layout1).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.title_layout1).setVisibility(View.GONE);
            }
            // A non-empty shortcut.text shows moreText and enables row taps; otherwise both are
            // turned off, so the throttled listener never runs.
            if (!TextUtils.isEmpty(rtd.shortcut.text)) {
                moreText.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(clickListener);
            } else {
                moreText.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            }
            moreText.setText(rtd.shortcut.text);
            titleText.setContentDescription("\u00a0");
            // The title's spoken text is reduced to a non-breaking space, while moreText is
            // described as "进入" plus the title.
            moreText.setContentDescription("进入" + rtd.title);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
