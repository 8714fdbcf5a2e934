/*
 * A card view for one community: the constructors inflate item_community_enter into this layout
 * and find its logo, title, topic count, browse count and animation views, and bindData fills them
 * from a PostsCommunityInfo. The browse figure is set separately by updateBrowseCount from a list
 * of posts, and setTextColor recolors the three text views.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.PostsCommunityInfo;
import cn.soltetro.protocol.PostsData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;

import java.util.ArrayList;

public class Layout_CommunityItem_Enter_1x1 extends LinearLayout {

    ImageView logoView; // 社区上方的logo
    TextView titleTv; // 社区标题
    TextView topicTv; // 社区话题数
    TextView scanTv; // 社区浏览数
    View rootView;
    private Context context;

    public Layout_CommunityItem_Enter_1x1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public Layout_CommunityItem_Enter_1x1(Context context, PostsCommunityInfo info) {
        super(context);
        this.context = context;
        initViews();
        bindData(info);
    }

    public void setTextColor(int color) {

        titleTv.setTextColor(color);
        scanTv.setTextColor(color);
        topicTv.setTextColor(color);
        
    }

    private ArrayList<PostsData> posts;
    private int progress = 1;
    private final int shortDelay = 1000;
    private final int longDelay = 5000;
    private final int fadeDuration = 800;

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final int resId = R.layout.item_community_enter;
        rootView = inflater.inflate(resId, this);
        logoView = (ImageView) rootView.findViewById(R.id.item_community_logo);
        titleTv = (TextView) rootView.findViewById(R.id.item_community_title_tv);
        topicTv = (TextView) rootView.findViewById(R.id.item_community_topic_tv);
        scanTv = (TextView) rootView.findViewById(R.id.item_community_scan_tv);
        animationView = rootView.findViewById(R.id.layout_animation);
    }

    public void setProgress(int value) {

    }

    /**
     * Null info leaves the view unchanged. A tap opens the community page: the URL is the
     * configured album-community URL with ?id= and the id appended, and the extra string carries
     * the same id under mid.
     */
    public void bindData(final PostsCommunityInfo info) {
        if (info != null) {
            rootView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    StringBuffer extra = new StringBuffer();
                    CommUtils.appendParam(extra, "mid", "" + info.id);
                    String url = GetConf.getInstance().getAlbumCommunityUrl();
                    url += "?id=" + info.id;
                    ActivityNavigator.openActionPage(Layout_CommunityItem_Enter_1x1.this.context, url, "社区", extra.toString());

                }
            });

            titleTv.setText(info.name);
            topicTv.setText("话题  " + info.post_count);
            CommUtils.loadImage(logoView, info.logo);
        }
    }

    View animationView;

    /**
     * Sums browse_count over every post, so an empty list shows 0; for posts with counts 3 and 4
     * the label reads "浏览  7".
     */
    public void updateBrowseCount(ArrayList<PostsData> posts) {
        int count = 0;
        for (int i = 0; i < posts.size(); i++) {
            PostsData data = posts.get(i);
            int browseCount = Integer.valueOf(data.browse_count);
            count += browseCount;
        }
        scanTv.setText("浏览  " + count);
    }
}
