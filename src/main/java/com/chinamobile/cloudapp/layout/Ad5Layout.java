/*
 * Builds a one-row recommendation item that shows the title of the first content entry of a
 * RecomAdData and forwards taps to the bound data. The constructor inflates the row, looks up the
 * title, rank and divider views, then calls bind. bind can run again later with new data, and the
 * click listener reads whichever data was bound last.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentSearchData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;

/** 标题 */
public class Ad5Layout extends RecomHolder {
    private TextView titleView;
    private TextView rankView;
    private View dividerView;
    /**
     * Reads the data field at click time instead of capturing it, so rebinding redirects taps
     * without registering a new listener.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (Ad5Layout.this.data != null) {
                Ad5Layout.this.data.OnClick(v);
            }

        }
    };

    public Ad5Layout(Context context, ViewGroup container, RecomBaseData data) {
        AppLog.logMarker("LayoutRecommAd5 init");
        initLayout(context, container, data);
    }

    private void initLayout(Context context, ViewGroup container, RecomBaseData data) {
        inflateViews(context, container, data.type);
        this.bind(data);
    }

    private void inflateViews(Context context, ViewGroup container, int type) {
    	
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = layoutInflater.inflate(R.layout.recom_ad5_layout, container, false);
        // Title and rank are looked up inside clickLayout1, the view that gets the click listener;
        // the divider sits outside it.
        View clickView = itemView.findViewById(R.id.clickLayout1);
        dividerView = itemView.findViewById(R.id.divid_view);
         
        titleView = (TextView) clickView.findViewById(R.id.text);
        rankView = (TextView)clickView.findViewById(R.id.rank);        
        // Rank starts hidden; bind shows it only when the data has hasRank set.
        rankView.setVisibility(View.GONE);
        clickView.setOnClickListener(clickListener);  
    }

    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            if (this.data.hasDivid) {
                dividerView.setVisibility(View.VISIBLE);
            } else {
                dividerView.setVisibility(View.GONE);
            } 
            if(rankView != null)
            {
	            if(this.data.hasRank)
	            {
	                rankView.setVisibility(View.VISIBLE);
	                if(this.data instanceof RecomAdData)
	                {
	                    RecomAdData ad = (RecomAdData)this.data;
	                    // The index is zero-based, so an ad with index 0 shows "1".
	                    rankView.setText(Integer.toString(ad.index + 1));
	                }
	            }
	            else
	            {
	                rankView.setVisibility(View.GONE);
	            }
            }
            // Only the first entry of contentList supplies the title; a null or empty list leaves
            // the previous text in place.
            if(titleView != null && ((RecomAdData) this.data ).contentList != null && ((RecomAdData) this.data ).contentList.size() > 0){
            	ContentBaseData cbd = ((RecomAdData) this.data ).contentList.get(0);
            	if (cbd instanceof Content) {
            		titleView.setText(((Content)cbd).title.text);
				}else if (cbd instanceof ContentSearchData) {
					titleView.setText(((ContentSearchData)cbd).title);
					titleView.setTextColor(Color.parseColor("#303030"));
					titleView.setTextSize(14);
				}
            	
            }
            
        }
    }
}
