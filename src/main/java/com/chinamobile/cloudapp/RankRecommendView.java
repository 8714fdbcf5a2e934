/*
 * Wraps a pull-to-refresh list of recommendation and rank data in a frame. It inflates the given
 * layout into itself and hands both data sets to the inner list. A pull-down rebinds the list's
 * adapter, a load-more gesture pages a CloudRecomListView, and the list's completion callback ends
 * both indicators together. The player-control callbacks here show and hide a waiting spinner and
 * a failure layout.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.cloud.layout.CloudRecomListView;
import com.chinamobile.cloudapp.lib.BaseListView;
import com.chinamobile.cloudapp.lib.PullDownListView;
import com.chinamobile.cloudapp.lib.RefreshCallback;

public class RankRecommendView extends FrameLayout implements PullDownListView.RefreshListener, PlayerControlListener {

    public PullDownListView pullDownList;
    public BaseListView listView;
    public Context context;
    private View waitProgress;
    private View failLayout;
    public PlayerControlListener listener;

    /**
     * Only this constructor calls initView; the private ones leave the frame empty.
     */
    public RankRecommendView(Context context, int layoutResId, UpRecommendTripleData recommendData, UpRankListData rankListData) {
        super(context);
        initView(context, layoutResId, recommendData, rankListData);
    }

    private RankRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private RankRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void initView(Context context, int layoutResId, UpRecommendTripleData recommendData, UpRankListData rankListData) {
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as the root attaches the layout to this frame, which is why the
        // lookups below find its children.
        View convertView = mInflater.inflate(layoutResId, this);
        waitProgress = convertView.findViewById(R.id.wait_progress);
        failLayout = convertView.findViewById(R.id.failLayout);
        pullDownList = (PullDownListView) convertView.findViewById(R.id.pullDownList);
        pullDownList.setRefreshListioner(this);
        listView = (BaseListView) pullDownList.listView;
        listView.setFastScrollEnabled(true);

        // The list receives this view as its wait-or-fail interface, which play, pause, stop and
        // next below carry out by toggling the two views.
        listView.setInterfaceShowWaitOrFail(this);
        listView.loadData(this.context, recommendData, rankListData);
        // Runs when the list finishes refreshing and ends the pull-down and load-more indicators
        // together.
        listView.setrefreshCompleteListenser(new RefreshCallback() {
            @Override
            public void onRefresh() {
                pullDownList.onRefreshComplete();
                pullDownList.onLoadMoreComplete();
            }
        });
    }

    @Override
    public void onRefresh() {
        listView.bindAdapter();
    }

    public void clearList() {
        if (listView != null) {
            listView.clearData();
        }
    }

    @Override
    public void onLoadMore() {
        // Only a CloudRecomListView pages; with any other list, load-more does nothing.
        if (listView instanceof CloudRecomListView) {
            ((CloudRecomListView) listView).loadMore();
        }
    }

    /**
     * Pauses the list's view pager; stopLoadMore resumes it.
     */
    public void stopRefreshing() {
        if (listView != null) {
            listView.pauseViewPager();
        }
    }

    public void stopLoadMore() {
        if (listView != null) {
            listView.resumeViewPager();
        }
    }

    /**
     * Removes every child, including the inflated layout, before switching the list to find mode.
     */
    public void clearAll() {
        this.removeAllViews();
        if (listView != null) {
            listView.enableFindMode();
        }
    }

    public void refreshList() {
        if (listView != null) {
            listView.resetData();
        }
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    /**
     * play shows the spinner and pause hides it.
     */
    @Override
    public void play() {
        if (waitProgress != null) {
            waitProgress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void pause() {
        if (waitProgress != null) {
            waitProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the spinner and then shows the failure layout; next hides the failure layout again.
     */
    @Override
    public void stop() {
        pause();
        if (failLayout != null) {
            failLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void next() {
        if (failLayout != null) {
            failLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void previous() {
        if (listView != null) {
            listView.bindAdapter();
        }
    }

    public void scrollToSection() {
        if (listView != null) {
            listView.setSelection(130);
        }
    }
}
