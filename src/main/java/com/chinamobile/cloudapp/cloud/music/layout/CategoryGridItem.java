/*
 * Builds one cell of a category grid from the category_grid_item layout. Each cell shows a title
 * and a logo, and taps go to the bound data object. Both constructors inflate the layout, look up
 * the child views and then bind. bindContentData unwraps a ContentGeneralBaseData into its inner
 * GeneralBaseData, so the root's tag is the object whose click handler runs.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.Content;
import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

/**
 * 类别格子的每一个格子布局
 */
public class CategoryGridItem {

    View clickView;
    public View itemView;  // 根布局
    ImageView logoView;
    TextView titleView;

    public CategoryGridItem(BaseFragmentActivity activity, GeneralBaseData data) {
        // The layout is inflated with a null parent, so the root has no layout params until a
        // container adds it.
        itemView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.category_grid_item, null);
        bindViews();
        bindGeneralData(data);
    }

    public CategoryGridItem(LayoutInflater inflater, ContentBaseData data) {
        itemView = (RelativeLayout) inflater.inflate(R.layout.category_grid_item, null);
        bindViews();
        bindContentData(data);
    }

    /**
     * This must run before either bind method, because both write into logoView and titleView. The
     * one listener goes on the root view, not on clickView.
     */
    private void bindViews() {
        RelativeLayout rootView = (RelativeLayout) itemView;
        logoView = (ImageView) rootView.findViewById(R.id.logoImg);
        clickView = rootView.findViewById(R.id.clickview);
        titleView = (TextView) rootView.findViewById(R.id.title);
        this.itemView.setOnClickListener(clickListener);
    }

    /**
     * 点击事件回调
     * */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set while binding picks the handler. A GeneralBaseData handles the click
            // itself, and a Content passes it to its background. A view with no tag ignores the
            // tap.
            Object tag = v.getTag();
            if (tag != null) {
                if (tag instanceof GeneralBaseData) {
                    ((GeneralBaseData) tag).onClick(v);
                } else if (tag instanceof Content) {
                    ((Content) tag).background.OnClick(v);
                }
            }
        }
    };


    public void bindGeneralData(GeneralBaseData data) {
        titleView.setText(data.name);
        CommUtils.displayImage(logoView, data.icon, SolteTroApplication.getCategoryOption());
        itemView.setTag(data);
    }

    /**
     * Null data, or any other subtype, matches neither branch and binds nothing. For a Content,
     * the title comes from subtitle1 and the logo from the background picture.
     */
    public void bindContentData(ContentBaseData data) {
        if (data instanceof Content) {
            Content recomChildData = (Content) data;
            titleView.setText(recomChildData.subtitle1.text);
            CommUtils.displayImage(logoView, recomChildData.background.pic_url, SolteTroApplication.getCategoryOption());
            itemView.setTag(data);
        } else if (data instanceof ContentGeneralBaseData) {
            bindGeneralData(((ContentGeneralBaseData) data).data);
        }
    }
}
