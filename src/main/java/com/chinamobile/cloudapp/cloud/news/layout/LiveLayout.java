/*
 * Inflates and fills one row for a live or recorded broadcast, taking a CNGetLiveListPageData from
 * the first content entry of a RecomAdData. The constructor inflates and then binds, and bind can
 * run again on the same view. bind sets the picture, the title, a live or replay tag and a start
 * date, and makes the data object the click handler. Null data hides the row.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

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
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetLiveListPageData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class LiveLayout extends RecomHolder{
    private Context context;
    
    public LiveLayout(Context context,ViewGroup parent,
            final RecomBaseData d){
        init(context, parent, d);
    }
    
    private void init(Context context,ViewGroup parent,
            final RecomBaseData data){
        this.data = data;   
        // Inflation must come first because bind reaches every child through itemView.
        inflateLayout(context, parent,data.type);
        bind(data);
    }
    private void inflateLayout(Context context,ViewGroup parent,final int type){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.context=context;
        itemView = inflater.inflate(R.layout.item_rec_live,parent, false);
    }
    @Override
    public void bind(RecomBaseData d) {
        this.data = d;
        if(data != null)
        {   
            itemView.setVisibility(View.VISIBLE);
            // Requires a RecomAdData whose first content entry is a ContentGeneralBaseData holding
            // a CNGetLiveListPageData; any other shape fails with a cast or index exception.
            CNGetLiveListPageData temp_data = (CNGetLiveListPageData)((ContentGeneralBaseData)((RecomAdData)d).contentList.get(0)).data;
            ImageView logo = (ImageView)itemView.findViewById(R.id.iv_logo);
            ImageView live = (ImageView)itemView.findViewById(R.id.iv_live);
            TextView time = (TextView)itemView.findViewById(R.id.tv_time);  
            TextView title=(TextView)itemView.findViewById(R.id.tv_title);
            CommUtils.displayImage(logo, temp_data.title_pic);
            title.setText(temp_data.title);
            // Only the exact string "1" selects the live tag; every other value, including an
            // empty one, shows the record tag. is_live must not be null.
            if(temp_data.is_live.equals("1"))
            live.setImageResource( R.drawable.ic_tag_live);
            else
            live.setImageResource( R.drawable.ic_tag_record);
            // start_time must parse as a long. Unlike the news rows, it is shown as a plain
            // yyyy/MM/dd date with no further formatting.
            time.setText(DateFormatHelper.formatDate(Long.valueOf(temp_data.start_time), "yyyy/MM/dd"));

            itemView.setOnClickListener(temp_data);
            
        }
        else
        {   
            itemView.setVisibility(View.GONE);
        }   
    }
}
