/*
 * Shows one news entry inside a topic block: a picture, title, position and formatted time, with
 * the entry's data object as click listener. bind unwraps the CNGetSelectedNewsListItemPageData
 * from the first content of a RecomAdData, while bindNewsItem takes that object directly and fills
 * the same views in the same way. The constructor inflates and calls bind at once, so it needs a
 * non-null RecomAdData of that shape. Later calls to either method refresh the views, and a null
 * argument hides the item.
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
import cn.soltetro.utils.DateFormatHelper;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedNewsListItemPageData;
import com.chinamobile.cloudapp.layout.RecomHolder;

/**
 * 专题Item
 */
public class SelectedNewsItemLayout extends RecomHolder {

    private Context context;


    public SelectedNewsItemLayout(Context context, ViewGroup container, RecomBaseData data) {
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

        // attachToRoot is false, so the parent only supplies layout params; SelectedNewsLayout
        // adds itemView itself.
        itemView = inflater.inflate(R.layout.item_rec_selected_child, container, false);
    }

    @Override
    public void bind(RecomBaseData recomData) {
        this.data = recomData;

        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);

            RecomAdData adData = (RecomAdData) recomData;
            // Only the first content entry is used, and its data must be a
            // CNGetSelectedNewsListItemPageData.
            CNGetSelectedNewsListItemPageData d = (CNGetSelectedNewsListItemPageData) ((ContentGeneralBaseData)adData.contentList.get(0)).data ;
            ImageView iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            TextView tv_local = (TextView) itemView.findViewById(R.id.tv_local);
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            // 背景
            if(!TextUtils.isEmpty(d.title_pic)) {
                CommUtils.loadImage(iv_logo, d.title_pic);
                iv_logo.setVisibility(View.VISIBLE);
            }else{
                iv_logo.setVisibility(View.GONE);
            }
            // 标题
            tv_title.setText(d.title);

            // 位置
            tv_local.setText(d.position);

            // this_time is turned into a Long, formatted with the pattern yyyy/MM/dd HH:mm:ss, and
            // that string goes to CommUtils.formatTime with the item's context for display.
            tv_time.setText(CommUtils.formatTime(DateFormatHelper.formatDate(Long.valueOf(d.this_time), "yyyy/MM/dd HH:mm:ss"), itemView.getContext()));

            itemView.setOnClickListener(d);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * 专题单条新闻
     * */
    public void bindNewsItem(CNGetSelectedNewsListItemPageData d){
        // Same steps as bind, for callers that already hold the page data and have no RecomAdData
        // wrapper.
        if(d != null){
            itemView.setVisibility(View.VISIBLE);

            ImageView iv_logo = (ImageView) itemView.findViewById(R.id.iv_logo);
            TextView tv_local = (TextView) itemView.findViewById(R.id.tv_local);
            TextView tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);

            // 背景
            if(!TextUtils.isEmpty(d.title_pic)) {
                CommUtils.loadImage(iv_logo, d.title_pic);
                iv_logo.setVisibility(View.VISIBLE);
            }else{
                iv_logo.setVisibility(View.GONE);
            }
            // 标题
            tv_title.setText(d.title);

            // 位置
            tv_local.setText(d.position);

            tv_time.setText(CommUtils.formatTime(DateFormatHelper.formatDate(Long.valueOf(d.this_time), "yyyy/MM/dd HH:mm:ss"), itemView.getContext()));

            itemView.setOnClickListener(d);
        }else{
            itemView.setVisibility(View.GONE);
        }
    }

}
