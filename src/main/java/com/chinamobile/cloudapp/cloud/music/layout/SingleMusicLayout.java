/*
 * Shows one song as a numbered recommendation row with a title and a singer line. Construction
 * stores the data, inflates the row and binds it. bind can be called again to reuse the holder for
 * another item, and hides the row when given null. Taps on the inner content layout are handled by
 * the bound content's payload object, which bind installs as that layout's click listener.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class SingleMusicLayout extends RecomHolder {
    Context context;
    Handler handler;
    LinearLayout contentLayout;
    TextView numberView;
    TextView titleView;
    TextView subtitleView;
    public SingleMusicLayout(Context context, ViewGroup parent, RecomBaseData bd) {
        init(context, parent, bd);
    }

    private void init(Context cx, ViewGroup parent, RecomBaseData bd) {
        data = bd;
        context = cx;
        // bd must be non-null, because its type is read here before bind's own null check.
        inflateViews(cx, parent, bd.type);
        bind(bd);
    }

    private void inflateViews(Context context, ViewGroup parent, int rid) {
        LayoutInflater li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = li.inflate(R.layout.recom_single_music_layout, parent,
                false);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.single_music_Layout);
        numberView = (TextView) itemView.findViewById(R.id.single_music_num);
        titleView = (TextView) itemView.findViewById(R.id.single_music_title);
        subtitleView = (TextView) itemView.findViewById(R.id.single_music_subtitle);
        itemView.setOnClickListener(null);
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            RecomAdData rad = (RecomAdData) this.data;
            // Expects a RecomAdData whose contentList has at least one entry; another subtype or
            // an empty list throws.
            ContentBaseData contentBaseData=rad.contentList.get(0);
            if(contentBaseData instanceof ContentGeneralBaseData) {
                ContentGeneralBaseData contentGeneralBaseData = (ContentGeneralBaseData) contentBaseData;
                if (contentGeneralBaseData.data != null) {
                    if(contentGeneralBaseData.data instanceof SongData){
                        SongData song=(SongData)contentGeneralBaseData.data;
                        titleView.setText(song.name);
                        // Evaluated left to right, so with a numeric index the 1 is added before
                        // conversion to text: index 0 shows as "1".
                        numberView.setText(song.index+1+"");
                        String singer=song.getSingerStr();
                        subtitleView.setText(singer);
                    }

                    // Installed even when the payload is not a SongData, so the payload's own
                    // click handling still gets the tap; in that case the text views keep whatever
                    // a previous bind put there.
                    contentLayout.setOnClickListener(contentGeneralBaseData.data);
                }
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


}
