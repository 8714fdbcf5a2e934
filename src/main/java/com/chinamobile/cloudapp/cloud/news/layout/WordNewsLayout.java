/*
 * Inflates and fills a text-only news row from the first Content of a RecomAdData, showing the
 * title, source and update time with no picture. Views are looked up once at inflation and reused
 * by each bind, so the same row can be rebound with new data. Clicks go to the RecomAdData.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;

/**
 * 
 * 纯文字新闻的布局文件，无图片
 *
 */
public class WordNewsLayout extends RecomHolder{
    
    private Context context;
    private TextView titleView;
    private TextView fromView;
    private TextView timeView;
    private TextView tagView;

    public WordNewsLayout(Context context,ViewGroup parent,final RecomBaseData d){

        init(context, parent, d);
    }
    
    private void init(Context context,ViewGroup parent,
            final RecomBaseData data){
        this.data = data;
        // Inflation must come first because bind writes into the view fields assigned there.
        inflateLayout(context, parent,data.type);
        bind(data);
    }
    
    private void inflateLayout(Context context,ViewGroup parent,final int type){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.context = context;
        itemView = inflater.inflate(R.layout.item_news_rec_word,parent, false);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        fromView = (TextView) itemView.findViewById(R.id.tv_from);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        tagView = (TextView) itemView.findViewById(R.id.tv_tag);
    }
    
    @Override
    public void bind(RecomBaseData d) {   
        this.data = d;
        if(data != null){
            final RecomAdData adData = (RecomAdData)d;
            
            // An empty contentList leaves the previous texts in place, while the row is still made
            // visible and clickable.
            if(ListUtils.isNotEmpty(adData.contentList)){
                Content c = (Content) adData.contentList.get(0);
                
                // The title view gets getSubLine1 and the source view gets getTitle.
                titleView.setText(c.getSubLine1());
                
                fromView.setText(c.getTitle());
                
                String str = null;
                // An empty uptime clears the time, so a reused row shows no time left from an
                // earlier item.
                if(!TextUtils.isEmpty(c.uptime)){
                    str = CommUtils.formatTime(c.uptime, this.context);
                    timeView.setText(str);    
                }else{
                    timeView.setText("");
                }
            }
            
            itemView.setVisibility(View.VISIBLE);
            // Each bind replaces the listener with one bound to the current adData.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    adData.OnClick(v);
                }

            });
        }else{
            // Null data hides the row and leaves the old listener attached.
            itemView.setVisibility(View.GONE);
        }

    }

}
