/*
 * Binds the contents of one RecomAdData to the child views of an inflated container, matching each
 * content item to the child at the same index. Each child gets the item's cover image, its title
 * and a click handler. The constructor inflates the layout and then calls bind, and bind hides the
 * view when given null data.
 */
package com.chinamobile.cloudapp.cloud.layout;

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
 * 图表四列推荐布局
 */
public class RecomIconChildLayout extends RecomHolder {
    private Context context;
    private LinearLayout contentLayout;

    public RecomIconChildLayout(final Context context, ViewGroup mParent,
                                RecomBaseData data) {
        // The data must not be null here, because bindData reads its type before bind can handle
        // null.
        bindData(context, mParent, data);
    }

    private void bindData(Context context, ViewGroup mParent,
                          RecomBaseData data) {
        this.data = data;
        inflateLayout(context, mParent, data.type);
        bind(data);
    }

    private void inflateLayout(Context context, ViewGroup mParent, int type) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;

        itemView = inflater.inflate(
                R.layout.item_rec_icon_4_1_child,
                mParent, false);
        contentLayout = (LinearLayout) itemView;

    }

    /**
     * 数据绑定
     */
    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            // The cast assumes each item bound here is a RecomAdData, like the ones
            // RecomIconParentLayout builds.
            RecomAdData info = (RecomAdData) data;
            if (ListUtils.isNotEmpty(info.contentList)) {
                // The layout needs at least as many children as there are contents;
                // RecomIconParentLayout passes at most four contents at a time, and children
                // beyond the count keep what they showed before.
                for (int i = 0; i < info.contentList.size(); i++) {
                    // content is final so each click listener forwards to its own item instead of
                    // the last one in the loop.
                    final Content content = (Content) info.contentList.get(i);
                    final ViewGroup child = (ViewGroup) contentLayout.getChildAt(i);
                    child.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            content.OnClick(v);
                        }
                    });

                    // Each child is expected to hold the cover image at index 0 and the title text
                    // at index 1.
                    ImageView cover = (ImageView) child.getChildAt(0);
                    CommUtils.loadImage(cover,
                            content.background.pic_url);
                    TextView title = (TextView) child.getChildAt(1);
                    title.setText(content.getTitle());
                }
            }

            itemView.setVisibility(View.VISIBLE);
        } else {
            itemView.setVisibility(View.GONE);
        }

    }
}
