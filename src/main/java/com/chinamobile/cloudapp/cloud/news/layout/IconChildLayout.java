/*
 * Fills one row of icon entries: each Content in the given RecomAdData is paired by index with a
 * child of the inflated row layout, whose first child shows the content's background picture and
 * whose second child shows its title. The constructor stores the data, inflates the row and binds
 * it at once. bind may be called again later to refill the same views, and a null data hides the
 * row.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;

/**
 * icon行
 */
public class IconChildLayout extends RecomHolder {

    private Context context;
    /**
     * Same object as itemView, cast so its children can be fetched by position.
     */
    private LinearLayout itemContainer;


    public IconChildLayout(Context context, ViewGroup container, RecomBaseData data) {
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

        // Passing container with attachToRoot false gives the row its layout params without adding
        // it; the caller adds itemView itself.
        itemView = inflater.inflate(R.layout.item_rec_icon_5_1_child, container, false);
        itemContainer =(LinearLayout) itemView;
    }

    @Override
    public void bind(RecomBaseData recomData) {
        this.data = recomData;

        if (this.data != null) {
            RecomAdData data = (RecomAdData)recomData;
            if (ListUtils.isNotEmpty(data.contentList)) {
                // Entry i drives child i, so the row layout needs at least as many children as
                // contentList has entries; children past the end of the list are left as inflated.
                for (int i = 0 ; i < data.contentList.size() ; i++){
                    // content is final so the click listener below can capture it; a click is
                    // passed on to Content.OnClick with the clicked view.
                    final Content content = (Content) data.contentList.get(i);

                    ViewGroup contentContainer =  (ViewGroup) itemContainer.getChildAt(i);
                    contentContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            content.OnClick(v);
                        }
                    });

                    ImageView icon =  (ImageView) contentContainer.getChildAt(0);
                    CommUtils.loadImage(icon, content.background.pic_url);

                    TextView tv =  (TextView) contentContainer.getChildAt(1);
                    tv.setText(content.getTitle());
                }
            }

            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
