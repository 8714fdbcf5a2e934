/*
 * Renders one song search result row from item_search_song as two text lines: the song name and
 * the singer text from SongData.getSingerStr. The constructor inflates the layout and binds at
 * once. bind can be called again to reuse the row, and null data hides it. The SongData becomes
 * the row's click listener, so taps are handled by the bound song.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class SearchSongLayout extends RecomHolder {
    private TextView titleView;
    private TextView subtitleView;
    private View divider;

    public SearchSongLayout(Context context, ViewGroup parent, RecomBaseData data) {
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
        itemView = mInflater.inflate(R.layout.item_search_song, parent,
                false);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        subtitleView = (TextView) itemView.findViewById(R.id.tv_subTitle);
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
                // The first content entry must be a ContentGeneralBaseData wrapping a SongData. An
                // empty list or another type fails here.
                SongData songData = (SongData) ((ContentGeneralBaseData) recomAdData.contentList.get(0)).data;
                titleView.setText(songData.name);
                subtitleView.setText(songData.getSingerStr());
                // The listener is replaced on every bind, so a reused row acts on the song it
                // currently shows.
                itemView.setOnClickListener(songData);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
