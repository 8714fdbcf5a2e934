/*
 * Shows one ranked news entry: bind takes the first content of a RecomAdData, reads its wrapped
 * CNMostReadPageData and writes the picture, title, video marker, position and topic name into the
 * inflated item views. The data object itself is set as the item's click listener. The constructor
 * inflates and binds at once, and null data hides the item.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.text.TextUtils;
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
import com.chinamobile.cloudapp.cloud.news.protocol.CNMostReadPageData;
import com.chinamobile.cloudapp.layout.RecomHolder;

/**
 * 排行Item
 */
public class MostReadItemLayout extends RecomHolder {

    private Context context;


    public MostReadItemLayout(Context context, ViewGroup container, RecomBaseData data) {
        super();

        setup(context, container, data);
    }

    private void setup(Context context, ViewGroup container, RecomBaseData data) {
        this.data = data;

        inflateView(context, container, data.type);
        bind(data);
    }

    private void inflateView(Context context, ViewGroup container, int layoutType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.context = context;

        // Inflated against container for layout params only; the owner adds itemView.
        itemView = inflater.inflate(R.layout.item_rec_most_read, container, false);
    }

    @Override
    public void bind(RecomBaseData recomData) {
        this.data = recomData;

        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);

            RecomAdData adData = (RecomAdData) recomData;
            // Only entry 0 is read, so the list must be non-empty and that entry must wrap a
            // CNMostReadPageData, or the cast fails.
            CNMostReadPageData d = (CNMostReadPageData) ((ContentGeneralBaseData)adData.contentList.get(0)).data ;
            // Views are found afresh on each bind rather than cached in fields.
            ImageView iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            ImageView iv_play_state = (ImageView) itemView.findViewById(R.id.iv_play_state);
            TextView tv_selected = (TextView) itemView.findViewById(R.id.tv_selected);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            TextView tv_local = (TextView) itemView.findViewById(R.id.tv_local);

            // 背景
            if(TextUtils.isEmpty(d.title_pic)){
                iv_logo.setVisibility(View.GONE);
            }else{
                iv_logo.setVisibility(View.VISIBLE);
                CommUtils.loadImage(iv_logo, d.title_pic);
            }
            // 标题
            tv_title.setText(d.title);

            // 是否为视频
            iv_play_state.setVisibility(d.isVideo()?View.VISIBLE:View.GONE);

            // 位置
            tv_local.setText(d.position);

            // 所属专题
            tv_selected.setText(d.selected_name);

            // d acts as a View.OnClickListener, so taps anywhere on the item are handled by the
            // data object.
            itemView.setOnClickListener(d);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
