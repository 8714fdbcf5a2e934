/*
 * Splits a flat list of icon contents into rows of five and shows each row with an IconChildLayout
 * stacked inside this container. bind copies the entries into new RecomAdData groups, clears any
 * rows left from an earlier bind, then creates one child holder per group and adds its view. The
 * constructor inflates and binds immediately, and null data hides the container.
 */
package com.chinamobile.cloudapp.cloud.news.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * ICON容器
 */
public class IconParentLayout extends RecomHolder {

    private Context context;
    private LinearLayout itemContainer;


    public IconParentLayout(Context context, ViewGroup container, RecomBaseData data) {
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

        itemView = inflater.inflate(R.layout.item_rec_icon_5_1_parent, container, false);
        itemContainer =(LinearLayout) itemView;
    }

    @Override
    public void bind(RecomBaseData recomData) {
        this.data = recomData;

        if (this.data != null) {
            RecomAdData data = (RecomAdData)recomData;
            List<RecomAdData> recomAdDataList = new ArrayList();
            RecomAdData adData = null ;
            if (ListUtils.isNotEmpty(data.contentList)) {
                // 每5个icon分为一行
                for (int i = 0 ; i < data.contentList.size() ; i++){

                    // A new group starts at every multiple of five, so 12 entries give groups of
                    // 5, 5 and 2; adData is set before its first use because i starts at 0.
                    if(i % 5 == 0){
                        adData = new RecomAdData() ;
                        recomAdDataList.add(adData) ;
                    }
                    adData.contentList.add(data.contentList.get(i));
                }

                // Cleared before adding, so calling bind again replaces the rows instead of
                // appending to them.
                itemContainer.removeAllViews();

                for (int i = 0 ; i < recomAdDataList.size() ; i++){
                    // The child inflates against itemContainer for its layout params only, and
                    // binds its group in its own constructor.
                    IconChildLayout holder = new IconChildLayout(context, itemContainer, recomAdDataList.get(i));
                    itemContainer.addView(holder.itemView);
                }
            }

            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

}
