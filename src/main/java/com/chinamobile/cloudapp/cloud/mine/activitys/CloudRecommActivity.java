/*
 * Lists six recommended apps as tappable tiles; a tile that carries an address in its view tag
 * opens that address through ActivityNavigator.openUrl when tapped.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;

/**
 * Description: 软件推荐功能
 */

public class CloudRecommActivity extends CloudBaseFragmentActivity {
    private FrameLayout recommendItem1, recommendItem2, recommendItem3, recommendItem4, recommendItem5, recommendItem6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_recomm);
        addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);
        initCloudTitleBar(1);
        setCloudTitle("应用下载");
        // initViews runs after setContentView because its findViewById calls need the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        recommendItem1 = (FrameLayout) findViewById(R.id.fl_recomm_01);
        recommendItem2 = (FrameLayout) findViewById(R.id.fl_recomm_02);
        recommendItem3 = (FrameLayout) findViewById(R.id.fl_recomm_03);
        recommendItem4 = (FrameLayout) findViewById(R.id.fl_recomm_04);
        recommendItem5 = (FrameLayout) findViewById(R.id.fl_recomm_05);
        recommendItem6 = (FrameLayout) findViewById(R.id.fl_recomm_06);

        // The tag carries each tile's address, so one shared listener serves every tile without
        // branching on view ids; only tiles 1, 4, 5 and 6 are given a tag here.
        recommendItem1.setTag("http://appstore.example/c/u/jyYv63be6Jz2");
        recommendItem4.setTag("http://appstore.example/c/u/ZvaQjaqEjYrm");
        recommendItem6.setTag("http://appstore.example/c/u/fIBF3qjm67Fn");
        recommendItem5.setTag("http://appstore.example/c/u/qauYB3YJRjmi");


        recommendItem1.setOnClickListener(clickListener);
        recommendItem2.setOnClickListener(clickListener);
        recommendItem3.setOnClickListener(clickListener);
        recommendItem4.setOnClickListener(clickListener);
        recommendItem5.setOnClickListener(clickListener);
        recommendItem6.setOnClickListener(clickListener);

    }

    /**
     * Reads the tapped view's tag as a string and hands it, with the view's context, to openUrl,
     * so the order of the tiles in the layout does not matter.
     */
    View.OnClickListener clickListener  = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ActivityNavigator.openUrl(v.getContext(),v.getTag().toString());
        }
    };
}
