/*
 * Wraps an inflated album-music row as a RecomHolder for recommendation lists. The constructor
 * hands off to init, which stores the data and position, inflates the row, wires clicks and then
 * binds. Clicks on the inner content layout go through one shared listener to whatever data object
 * bind stored last. bind shows the row when data is present and hides it when given null.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.MusicDetailsData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class AlbumMusicLayout extends RecomHolder {
    Context context;
    Handler handler;
    LinearLayout contentLayout;
    ImageView headImage;
    TextView titleView;
    TextView timeView;
    private int position;
    /**
     * Reads the field data at click time rather than capturing it, so a holder rebound to new data
     * forwards clicks to the new item; with no data the click is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (data != null) {
                data.OnClick(view);
            }
        }
    };

    public AlbumMusicLayout(Context context, ViewGroup parent, RecomBaseData bd, int position) {
        init(context, parent, bd, position);
    }

    private void init(Context cx, ViewGroup parent, RecomBaseData bd, int position) {
        data = bd;
        context = cx;
        this.position = position;
        // Inflation must come before bind, which touches itemView; bd must be non-null here
        // because its type is read before bind's own null check.
        inflateViews(cx, parent, bd.type);
        bind(bd);
    }

    private void inflateViews(Context context, ViewGroup parent, int rid) {
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = li.inflate(R.layout.recom_album_music_layout, parent,
                false);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.album_music_Layout);
        headImage = (ImageView) itemView.findViewById(R.id.album_music_headimg);
        titleView = (TextView) itemView.findViewById(R.id.album_music_title);
        timeView = (TextView) itemView.findViewById(R.id.album_music_time);
        contentLayout
                .setOnClickListener(clickListener);
        // Leaves the root with no click handler, so taps are acted on only through contentLayout's
        // listener.
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            // Assumes the data is a RecomAdData with at least one content entry; another subtype
            // throws ClassCastException and an empty contentList throws on get(0).
            RecomAdData rad = (RecomAdData) this.data;
            ContentBaseData contentBaseData=rad.contentList.get(0);
            if(contentBaseData instanceof ContentGeneralBaseData){
                ContentGeneralBaseData contentGeneralBaseData=(ContentGeneralBaseData)contentBaseData;
                if(contentGeneralBaseData.data!=null){
                    MusicDetailsData music = (MusicDetailsData)contentGeneralBaseData.data;
                }
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
