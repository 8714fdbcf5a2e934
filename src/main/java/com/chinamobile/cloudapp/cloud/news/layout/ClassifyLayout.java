/*
 * Builds and fills one list row for a news item. The constructor inflates the row view and
 * immediately binds the given data, and bind can be called again later to refill the same view
 * with other data. The row reads a CNGetNewsListBySelectedPageData from the first content entry of
 * a RecomAdData and shows an optional logo, a title, an optional position and a formatted time.
 * The news data object itself handles clicks on the row.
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
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.layout.RecomHolder;

public class ClassifyLayout extends RecomHolder{
    private Context context;
    
    public ClassifyLayout(Context context,ViewGroup parent,
            final RecomBaseData d){
        init(context, parent, d);
    }
    
    private void init(Context context,ViewGroup parent,
            final RecomBaseData data){
        this.data = data;   
        // itemView must exist before bind runs, since bind finds every child view through it.
        inflateLayout(context, parent,data.type);
        bind(data);
    }
    private void inflateLayout(Context context,ViewGroup parent,final int type){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        this.context=context;
        // attachToRoot is false, so parent only supplies layout parameters and the caller adds the
        // row to a container.
        itemView = inflater.inflate(R.layout.item_rec_classify,parent, false);
    }
    @Override
    public void bind(RecomBaseData d) {
        this.data = d;
        if(data != null)
        {   
            itemView.setVisibility(View.VISIBLE);
            // Precondition: d is a RecomAdData whose contentList is non-empty and whose first
            // entry is a ContentGeneralBaseData holding a CNGetNewsListBySelectedPageData. Any
            // other shape fails here with a cast or index exception.
            CNGetNewsListBySelectedPageData temp_data = (CNGetNewsListBySelectedPageData)((ContentGeneralBaseData)((RecomAdData)d).contentList.get(0)).data;
            ImageView logo = (ImageView)itemView.findViewById(R.id.iv_logo);
            View logoLayout = itemView.findViewById(R.id.layout_logo);
            ImageView playState = (ImageView)itemView.findViewById(R.id.iv_play_state);
            TextView local = (TextView)itemView.findViewById(R.id.tv_local);
            TextView time = (TextView)itemView.findViewById(R.id.tv_time);  
            TextView title=(TextView)itemView.findViewById(R.id.tv_title);
            TextView tip =(TextView)itemView.findViewById(R.id.tv_tip);
            // Without a picture URL the whole logo container is removed from the layout, rather
            // than left blank.
            if(!TextUtils.isEmpty(temp_data.title_pic)){
            	CommUtils.displayImage(logo, temp_data.title_pic);
                logoLayout.setVisibility(View.VISIBLE);
            }else{
                logoLayout.setVisibility(View.GONE);
            } 
            // The play-state icon is never shown for this row type.
            playState.setVisibility(View.GONE);
            title.setText(temp_data.title);
            // An empty or null position removes the location view from the layout; the text is
            // still assigned either way.
            local.setVisibility(TextUtils.isEmpty(temp_data.position)?View.GONE:View.VISIBLE);
            local.setText(temp_data.position);
			// this_time must parse as a long. It is first formatted as a yyyy-MM-dd HH:mm:ss
			// string, and CommUtils.formatTime turns that string, with the view's context, into
			// the displayed text.
			time.setText(CommUtils.formatTime(
					DateFormatHelper.formatDate(
							Long.valueOf(temp_data.this_time),
							"yyyy-MM-dd HH:mm:ss"), itemView.getContext()));

            // The data object is the click listener, so the click target changes with each bind.
            itemView.setOnClickListener(temp_data);
            
        }
        else
        {   
            itemView.setVisibility(View.GONE);
        }   
    }
}
