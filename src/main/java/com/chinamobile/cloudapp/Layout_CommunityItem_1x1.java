/*
 * A list row view for one post: either constructor inflates item_community into itself and looks
 * up its text views, and the PostsData constructor then fills them through bindData. bindData can
 * also be called later to show another post on the same view.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.PostsData;
import cn.soltetro.utils.CommUtils;

public class Layout_CommunityItem_1x1 extends LinearLayout {

    TextView topTv; // 置顶
    TextView essenceTv; // 精华
    TextView onlineTv; // 在线
    TextView offlineTv; // 离线

    TextView titleTv; // 帖子标题
    TextView dateTv; // 帖子日期
    TextView browseTv; // 帖子回复数
    TextView referenceTv; // 帖子来源

    View itemView;

    private Context context;

    public Layout_CommunityItem_1x1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public Layout_CommunityItem_1x1(Context context, PostsData info) {
        super(context);
        this.context = context;
        initViews();
        bindData(info);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final int resId = R.layout.item_community;
        // Passing this as root attaches the inflated layout to this LinearLayout and returns this,
        // so itemView is the row itself.
        itemView = inflater.inflate(resId, this);
        topTv = (TextView) itemView.findViewById(R.id.item_community_top_tv);
        essenceTv = (TextView) itemView.findViewById(R.id.item_community_essence_tv);
        onlineTv = (TextView) itemView.findViewById(R.id.item_community_online_tv);
        offlineTv = (TextView) itemView.findViewById(R.id.item_community_offline_tv);
        titleTv = (TextView) itemView.findViewById(R.id.item_community_title_tv);
        dateTv = (TextView) itemView.findViewById(R.id.item_community_date_tv);
        browseTv = (TextView) itemView.findViewById(R.id.item_community_browse_tv);
        referenceTv = (TextView) itemView.findViewById(R.id.item_community_reference_tv);
    }

    /**
     * Does nothing for null. The post object itself is the row's click listener. Each badge is
     * shown for a true flag and set GONE, not merely hidden, for a false one, so it takes no
     * space; the source line is hidden when the post has no community info.
     */
    public void bindData(PostsData info) {
        if (info != null) {
            itemView.setOnClickListener(info);
            titleTv.setText(info.post_title);

            int visible = VISIBLE;
            int invisible = GONE;

            topTv.setVisibility(info.is_top ? visible : invisible);
            onlineTv.setVisibility(info.is_online ? visible : invisible);
            offlineTv.setVisibility(info.is_offline ? visible : invisible);
            essenceTv.setVisibility(info.is_essence ? visible : invisible);
            // Shows the reply count with a fixed suffix, so 12 becomes "12条回复".
            browseTv.setText(info.reply_count + "条回复");
            dateTv.setText(CommUtils.formatTime(info.modify_time, context));

            if (info.communityInfo != null) {
                referenceTv.setText("来自：" + info.communityInfo.name);
            } else {
                referenceTv.setVisibility(GONE);
            }
        }
    }
}
