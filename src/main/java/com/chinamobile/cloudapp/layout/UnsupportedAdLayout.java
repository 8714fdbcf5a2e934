/*
 * Fallback row for recommendation types that have no dedicated layout. It reuses the title row
 * layout and shows "NotSupport type: " followed by the numeric type. The constructor inflates the
 * view and then binds it, and null data leaves the text unchanged.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.R;

/**
 * 用于不支持的广告位类型,显示一行类型提示文字
 */

public class UnsupportedAdLayout extends RecomHolder {
    private TextView textView;

    public UnsupportedAdLayout(Context context, ViewGroup container, RecomBaseData data) {
        initLayout(context, container, data);
    }

    private void initLayout(Context context, ViewGroup container, RecomBaseData data) {
        inflateViews(context, container);
        bind(data);
    }

    private void inflateViews(Context context, ViewGroup container) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Shares the title row layout with TitleAdLayout but fills only its title view; the tag
        // view is left as inflated.
        itemView = layoutInflater.inflate(R.layout.recom_ad_title_layout, container, false);
        textView = (TextView) itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            textView.setText("NotSupport type: " + Integer.toString(this.data.type));
        }
    }
}
