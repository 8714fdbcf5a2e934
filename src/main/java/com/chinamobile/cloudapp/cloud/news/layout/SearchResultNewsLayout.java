/*
 * Inflates and fills a search-result row for a news item with only a title and a time. It reads a
 * CNGetNewsListBySelectedPageData from the first content entry of a RecomAdData. The constructor
 * inflates and then binds, and bind can be repeated on the same view. The news data object itself
 * becomes the row's click listener.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DateFormatHelper;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class SearchResultNewsLayout extends RecomHolder{
    private Context context;
    
    public SearchResultNewsLayout(Context context,ViewGroup parent,
            final RecomBaseData d){
        init(context, parent, d);
    }
    
    private void init(Context context,ViewGroup parent,
            final RecomBaseData data){
        this.data = data;   
        // Inflation must come first because bind finds its text views through itemView.
        inflateLayout(context, parent,data.type);
        bind(data);
    }
    private void inflateLayout(Context context,ViewGroup parent,final int type){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.context=context;
        itemView = inflater.inflate(R.layout.item_search_result_news,parent, false);
    }
    @Override
    public void bind(RecomBaseData d) {
        this.data = d;
        if(data != null){  
            itemView.setVisibility(View.VISIBLE);
            // Requires a RecomAdData whose first content entry is a ContentGeneralBaseData holding
            // a CNGetNewsListBySelectedPageData.
            CNGetNewsListBySelectedPageData temp_data = (CNGetNewsListBySelectedPageData)((ContentGeneralBaseData)((RecomAdData)d).contentList.get(0)).data;
            TextView time = (TextView)itemView.findViewById(R.id.tv_time);  
            TextView title=(TextView)itemView.findViewById(R.id.tv_title);
            title.setText(temp_data.title);
            // Any exception while parsing this_time as a long or formatting it is caught and
            // printed. The time text then keeps its previous value, and the click listener below
            // is still set.
            try {
            	time.setText(CommUtils.formatTime(DateFormatHelper.formatDate(Long.valueOf(temp_data.this_time), "yyyy-MM-dd HH:mm:ss"), itemView.getContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}
            itemView.setOnClickListener(temp_data);
        }else{
            itemView.setVisibility(View.GONE);
        }   
    }
}
