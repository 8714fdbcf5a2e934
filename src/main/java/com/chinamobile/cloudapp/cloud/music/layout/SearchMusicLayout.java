/*
 * Renders one music search result row from item_search_music: a cover image, the name and a
 * reformatted creation date. The constructor inflates the layout and binds at once. bind expects a
 * RecomAdData whose first content entry wraps a MusicData, and hides the row when given null. The
 * MusicData also serves as the row's click listener, so taps are handled by the bound item.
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
import cn.soltetro.utils.DateFormatHelper;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.MusicData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class SearchMusicLayout extends RecomHolder {
    private ImageView logoView;
    private TextView titleView;
    private TextView subtitleView;
    private ImageView arrowView;
    private View divider;

    public SearchMusicLayout(Context context, ViewGroup parent, RecomBaseData data) {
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
        // attachToRoot false uses the parent's layout params but leaves placement to the caller.
        itemView = mInflater.inflate(R.layout.item_search_music, parent,
                false);
        logoView = (ImageView) itemView.findViewById(R.id.iv_logo);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        subtitleView = (TextView) itemView.findViewById(R.id.tv_subTitle);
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
                // Only the first content entry is read. It must be a ContentGeneralBaseData whose
                // data is a MusicData, or the casts fail.
                MusicData musicData = (MusicData) ((ContentGeneralBaseData) recomAdData.contentList.get(0)).data;
                CommUtils.loadImage(logoView, musicData.pic);
                titleView.setText(musicData.name);
                // create_date is parsed with the first pattern and written back out with the
                // second.
                subtitleView.setText(DateFormatHelper.convertDateFormat(musicData.create_date, "yyyyHHdd", "yyyy.HH.dd"));
                // The listener is replaced on every bind, so a reused row acts on the item it
                // currently shows.
                itemView.setOnClickListener(musicData);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
