/*
 * Renders a section header from RecomTitleData: a title, an optional "more" text taken from
 * shortcut.text, and a divider that is always hidden. The row is clickable only when shortcut.text
 * is non-empty. A tap passes ClickThrottle, is then dropped for the exchange layouts that
 * isExchangeLayout reports, and otherwise is forwarded to the data's OnClick.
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
import cn.soltetro.utils.ClickThrottle;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;

public class RecomTitleHolder extends RecomHolder {
    private TextView titleText;
    private TextView moreText;
    private View dividView;

    public RecomTitleHolder(Context context, ViewGroup parent, RecomBaseData data) {
        setup(context, parent, data);
    }

    private void setup(Context context, ViewGroup parent, RecomBaseData data) {
        initViews(context, parent);
        bind(data);
    }

    private void initViews(Context context, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = inflater.inflate(R.layout.recom_title_layout, parent, false);
        titleText = (TextView) itemView.findViewById(R.id.title);
        moreText = (TextView) itemView.findViewById(R.id.more);
        dividView = itemView.findViewById(R.id.divid_view);
        dividView.setVisibility(View.GONE);
        // This listener is provisional; bind attaches or removes it depending on shortcut.text.
        itemView.setOnClickListener(clickListener);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickThrottle.isRapidClick())
                return;
            // Exchange-layout headers swallow the tap here, even when the "more" text is visible.
            if (isExchangeLayout())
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
            // Requires a RecomTitleData with a non-null shortcut; otherwise the cast or the
            // shortcut.text read fails.
            RecomTitleData rtd = (RecomTitleData) this.data;
            titleText.setText(rtd.title);
            // title_layout1 here and title_layout further down follow the same rule: shown for a
            // non-empty title, gone for a null or empty one.
            if (!TextUtils.isEmpty(rtd.title)) {
                itemView.findViewById(R.id.title_layout1).setVisibility(View.VISIBLE);
            } else {
                itemView.findViewById(R.id.title_layout1).setVisibility(View.GONE);
            }
            // Example: a non-empty shortcut.text shows moreText and makes the whole row clickable;
            // null or empty text hides it and detaches the listener.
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
            // announced as "进入" plus the title.
            moreText.setContentDescription("进入" + rtd.title);

            if (TextUtils.isEmpty(rtd.title)) {
                itemView.findViewById(R.id.title_layout).setVisibility(View.GONE);
            } else {
                itemView.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only for a RecomTitleData whose layout exactly equals one of the three exchange
     * strings. Case matters, and a null layout returns false.
     */
    public boolean isExchangeLayout() {
        if (data != null && data instanceof RecomTitleData) {
            RecomTitleData rtd = (RecomTitleData) data;
            DebugLog.debug("dbg", "", "rtd.layout=" + rtd.layout);
            if ("exchange_2X2".equals(rtd.layout) || "exchange_3X2".equals(rtd.layout) || "exchange_2X3".equals(rtd.layout)) {
                return true;
            }
        }
        return false;
    }
}
