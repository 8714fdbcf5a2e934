/*
 * Builds a singer category screen. On create it embeds a NewsSearchResultFragment and starts a
 * GetSingerTagsProtocol request. When the tags arrive, every group's selection is reset to 全部, one
 * HorizontalSelectView row is built per group, and a search runs. Each row's choice is written
 * into selectedTags at that row's index and reruns the search with the whole array. selectedTags
 * is created in updateTags before any row exists, so no listener can fire on a null array.
 */
package com.chinamobile.cloudapp.cloud.music.cloudactivitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.music.customlayout.HorizontalSelectView;
import com.chinamobile.cloudapp.cloud.music.protocol.GetSingerTagsProtocol;
import com.chinamobile.cloudapp.cloud.news.fragments.NewsSearchResultFragment;
import com.chinamobile.cloudapp.cloud.video.bean.VideoTagList2ItemBean;

import java.util.ArrayList;

/**
 * 歌手分类
 * @see HorizontalSelectView
 *
 */
public class MusicSingerSearchActivity extends CloudBaseFragmentActivity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Messages that arrive while the activity is finishing are dropped.
            if (isFinishing()){
                return;
            }
            switch (message.what) {
                // MSG_WHAT_OK rebuilds the tag rows and restarts the search.
                case GetSingerTagsProtocol.MSG_WHAT_OK:
                    updateTags();
                    break;
            }
        }
    };

    private LinearLayout tagLayout;
    private GetSingerTagsProtocol protocol;
    /**
     * One entry per tag group, in the same order as protocol.mData and the rows in tagLayout; null
     * until the first tag load succeeds.
     */
    private String[] selectedTags;
    private NewsSearchResultFragment resultFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(handler);
        setContentView(R.layout.cloud_singer_searchl_activity);
        initViews();
    }

    protected void updateTags() {
        // A missing protocol or an empty tag list leaves the current rows and selections
        // unchanged.
        if(protocol ==null || !ListUtils.isNotEmpty(protocol.mData)){
            return;
        }
        // Example: three tag groups give {全部, 全部, 全部}, which is sent as the first search.
        selectedTags = new String[protocol.mData.size()];
        for (int i = 0; i < protocol.mData.size(); i++) {
            selectedTags[i] = "全部";
        }
        buildTagViews();
        if(resultFragment!=null){
            resultFragment.searchByTags(selectedTags);
        }
    }

    protected void buildTagViews() {
        if(protocol ==null || !ListUtils.isNotEmpty(protocol.mData)){
            return;
        }
        // Old rows are removed first, so rows do not double when the tags load again.
        tagLayout.removeAllViews();
        for (int i = 0; i < protocol.mData.size(); i++) {
            HorizontalSelectView selectView = new HorizontalSelectView(this);
            // Copied into a final local, so each row's listener writes its own slot of
            // selectedTags.
            final int index = i;
            selectView.setOnTagSelectedListener(new HorizontalSelectView.OnTagSelectedListener() {
                @Override
                public void onTagSelected(VideoTagList2ItemBean bean) {
                    updateSelection(bean.getText(), index);
                }
            });

            VideoTagList2ItemBean itemBean = new VideoTagList2ItemBean();
            itemBean.setText("全部");
            // The row offers 全部, selected, and this group's tag.
            ArrayList<VideoTagList2ItemBean> tagBeans = new ArrayList<VideoTagList2ItemBean>();
            VideoTagList2ItemBean tagBean = new VideoTagList2ItemBean();
            tagBean.setText(protocol.mData.get(i));
            tagBeans.add(tagBean);
            selectView.setData(tagBeans, itemBean);

            // Each group adds two children, its row and a divider, so tagLayout holds twice as
            // many views as there are groups.
            tagLayout.addView(selectView.rootView);
            tagLayout.addView(createDivider());
        }
    }

    /**
     * Every change starts a new search with the shared array, so the other groups keep their
     * current choices.
     */
    private void updateSelection(String value, int index){
        selectedTags[index] = value;
        if(resultFragment != null){
            resultFragment.searchByTags(selectedTags);
        }
    }

    private View createDivider(){
        // Inflated with tagLayout as parent only for layout params and not attached, because
        // buildTagViews adds it itself.
        return  LayoutInflater.from(MusicSingerSearchActivity.this).inflate(R.layout.line1,tagLayout,false);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pending MSG_WHAT_OK messages are dropped so updateTags cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        initTitleBar();
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        setCloudTitle("歌手分类");
        tagLayout = (LinearLayout) findViewById(R.id.singer_search_select_layout);
        addPopPlayIcon((RelativeLayout) findViewById(R.id.root_layout), 0, 0);

        // Created before loadTags, so the fragment already exists when the first tag result
        // triggers a search.
        resultFragment = new NewsSearchResultFragment("singer", 44);
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_contain,resultFragment).commit();

        loadTags();
    }

    private void loadTags() {
        // The protocol is built once and reused; each call issues a fresh refresh.
        if(protocol == null){
            protocol = new GetSingerTagsProtocol(null, handler, this);
        }
        protocol.refresh("");
    }
}
