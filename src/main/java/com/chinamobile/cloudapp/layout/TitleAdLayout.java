/*
 * Shows a section title row for a RecomTitleData, with an optional coloured tag label beside the
 * title. The constructor inflates the view and calls bind, and bind hides the whole row when the
 * data is null.
 */
package com.chinamobile.cloudapp.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;

import com.chinamobile.cloudapp.R;

public class TitleAdLayout extends RecomHolder {
    
    private TextView titleView;
    private TextView tagView;

    public TitleAdLayout(Context context, ViewGroup container, RecomBaseData data) {
        initLayout(context, container, data);
    }

    private void initLayout(Context context, ViewGroup container, RecomBaseData data) {
        inflateViews(context, container);
        bind(data);
    }

    private void inflateViews(Context context, ViewGroup container) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        itemView = layoutInflater.inflate(R.layout.recom_ad_title_layout,
				 container, false);
        titleView = (TextView) itemView.findViewById(R.id.title);
        tagView = (TextView) itemView.findViewById(R.id.ad_text);
    }

	@Override
	public void bind(RecomBaseData data) {
		this.data = data;
		if (this.data != null) {
			itemView.setVisibility(View.VISIBLE);
			// The cast assumes any non-null data bound here is a RecomTitleData.
			RecomTitleData tData = (RecomTitleData) this.data;
			titleView.setText(tData.title);
			titleView.setContentDescription("\u00a0");
			String tagText = tData.getTagText();
			 // Null or empty tag text hides the label, so a rebound row does not keep an earlier
			 // tag.
			 if(!TextUtils.isEmpty(tagText))
	         {
				 tagView.setVisibility(View.VISIBLE);
	             tagView.setBackgroundColor(tData.getTagColor());
	             tagView.setText(tagText);
	         }
			 else
			 {
				 tagView.setVisibility(View.GONE);
			 }
		} else {
			this.itemView.setVisibility(View.GONE);
		}
	}

}
