/*
 * Renders one singer search result row from item_search_singer with the singer's picture and name.
 * The constructor inflates the layout and binds immediately. bind reads a SingerData from the
 * first content entry of a RecomAdData and hides the row for null data. The SingerData becomes the
 * row's click listener, so a tap is handled by the bound singer object.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SingerData;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class SearchSingerLayout extends RecomHolder {
    private ImageView logoView;
    private TextView titleView;
    private ImageView arrowView;
    private View divider;

    public SearchSingerLayout(Context context, ViewGroup parent, RecomBaseData data) {
        init(context, parent, data);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData data) {
        this.data = data;
        inflateItem(context, parent);
        bind(data);
    }

    private void inflateItem(Context context, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = mInflater.inflate(R.layout.item_search_singer, parent,
                false);
        logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_arrow);
        divider = itemView.findViewById(R.id.view);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            RecomAdData recomAdData = (RecomAdData) this.data;
            if (recomAdData != null) {
                // The first entry must be a ContentGeneralBaseData wrapping a SingerData. An empty
                // list or another type fails here.
                SingerData radioData = (SingerData) ((ContentGeneralBaseData) recomAdData.contentList.get(0)).data;
                // The picture loads with the same display options as the comment avatars.
                CommUtils.displayImage(logoView, radioData.pic, SolteTroApplication.getDjOption());
                titleView.setText(radioData.name);
                // The listener is replaced on each bind, so a reused row follows its current
                // singer.
                itemView.setOnClickListener(radioData);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
