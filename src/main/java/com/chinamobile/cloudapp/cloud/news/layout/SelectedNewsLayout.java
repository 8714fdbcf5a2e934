/*
 * Shows a topic block: a title with the topic name and, below it, one SelectedNewsItemLayout per
 * news entry of the topic. bind reads the CNGetSelectedNewsListPageData wrapped in the first
 * content of a RecomAdData and clears the content area. It then wraps each news entry in a fresh
 * RecomAdData, so the child holder can unwrap it in the shape it expects. The constructor inflates
 * and binds at once, and null data hides the block.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedNewsListPageData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.layout.RecomHolder;

/**
 * 专题
 */
public class SelectedNewsLayout extends RecomHolder {

    private Context context;


    public SelectedNewsLayout(Context context, ViewGroup container, RecomBaseData data) {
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

        // Inflated against container for layout params only; the caller adds itemView.
        itemView = inflater.inflate(R.layout.item_rec_selected, container, false);
    }

    @Override
    public void bind(RecomBaseData recomData) {
        this.data = recomData;

        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);

            RecomAdData adData = (RecomAdData) recomData;
            CNGetSelectedNewsListPageData d = (CNGetSelectedNewsListPageData) ((ContentGeneralBaseData)adData.contentList.get(0)).data ;
            TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            LinearLayout container_content = (LinearLayout) itemView.findViewById(R.id.layout_content);

            // Cleared first, so a repeated bind replaces the news rows rather than adding a second
            // set.
            container_content.removeAllViews();

            // 标题
            tv_title.setText(d.selected_name);

            for (int i = 0 ; i < d.newsList.size() ; i++){
                GeneralBaseData newsItem = d.newsList.get(i) ;
                // Each entry is wrapped as a ContentGeneralBaseData inside a one-element
                // RecomAdData, the shape that SelectedNewsItemLayout.bind unpacks from index 0.
                RecomAdData newsItemAdData = new RecomAdData() ;
                ContentGeneralBaseData newsItemContent = new ContentGeneralBaseData() ;
                newsItemContent.data = newsItem ;
                newsItemAdData.contentList.add(newsItemContent) ;
                // 专题单条新闻的类型
                newsItemAdData.type = RecomBaseData.Type_Rec_Selected_Child ;
                // The child's constructor already binds this data; container_content gives it
                // layout params and its context, and the view is added explicitly afterward.
                SelectedNewsItemLayout holder = new SelectedNewsItemLayout(container_content.getContext(), container_content, newsItemAdData);
                container_content.addView(holder.itemView);
                holder.bind(newsItemAdData);
            }

            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Context mContext = SolteTroApplication.mContext;
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
