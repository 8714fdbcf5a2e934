/*
 * Shows a pull-to-refresh list of selected news under an image slider header. loadNews, reached
 * from loadData, a pull refresh or a reload request, clears the list and sends two requests
 * together: one for the news page and one for the slides. Both report to one handler. News replies
 * stop the spinner and merge new items into the list without duplicates, and slide replies rebuild
 * the header pager. initViews must run before loadNews, because it creates refreshLayout and
 * slideProtocol.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedNewsListPage;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedNewsListPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.UpCNGetSelectedNewsListData;
import com.chinamobile.cloudapp.cloud.news.widget.ImagePagerAdapter;
import com.chinamobile.cloudapp.cloud.news.widget.SlideView;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CustomViewpager;
import com.chinamobile.cloudapp.lib.CommonListAdapter;

import java.util.ArrayList;

public class SelectedRecFragment extends BaseInitFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private CommonListAdapter adapter;

    /**
     * Rows shown by the adapter; cleared at each loadNews and filled by appendUnique.
     */
    private ArrayList<CNGetSelectedNewsListPageData> newsList = new ArrayList<>();
    private boolean loading = false;

    /**
     * Created on the first load and reused afterwards; the request's pse is set to "3" before
     * every refresh.
     */
    private CNGetSelectedNewsListPage newsPage;
    private UpCNGetSelectedNewsListData newsRequest;
    private RecommendSlideProtocol slideProtocol;
    /**
     * Slide request, fixed in initViews to rtp "category_album" with an empty rid.
     */
    UpRecommendTripleData recommendData;
    /**
     * Pager in the current slider header; each new slide reply stops its auto-slide before
     * replacing it.
     */
    protected CustomViewpager viewPager;
    private SlideView pageIndicator;
    /**
     * Empty list header that holds the slider; emptied on each slide reply.
     */
    private LinearLayout headerLayout;

    /**
     * Slide codes and news-page codes share one switch, so the constants of the two protocols must
     * differ to compile as case labels.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case RecommendSlideProtocol.MSG_WHAT_OK:
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                showSlides();
                break;

                case CNGetSelectedNewsListPage.MSG_WHAT_FAIL:
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    // Rows already on screen stay as they are after a failure. An empty list shows
                    // an error instead: showError(1) when arg1 is -99999, otherwise showError(0).
                    if ( adapter.getCount() > 0) {

                    }else {
                        if (msg.arg1 == -99999) {
                            showError(1);
                        }else {
                            showError(0);
                        }
                    }
                    break;

                case CNGetSelectedNewsListPage.MSG_WHAT_OK:
                case CNGetSelectedNewsListPage.MSG_WHAT_DATA_NOT_CHANGE:
                    // An OK reply and a data-unchanged reply both merge datas into the list.
                    refreshLayout.setRefreshing(false);
                    loading = false;
                    updateList();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rec;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A null or empty reply leaves the list and the adapter untouched.
     */
    private void updateList(){
        if (ListUtils.isNotEmpty(newsPage.datas)) {
            appendUnique(newsPage.datas);

            adapter.setSelectedNewsData(newsList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps the existing order and adds only items that equals does not find in the list; e.g.
     * list [A,B] and reply [B,C] give [A,B,C].
     */
    private void appendUnique(ArrayList<CNGetSelectedNewsListPageData> newDatas){
        for(int i=0;i<newDatas.size();i++){
            if(!newsList.contains(newDatas.get(i))){
                newsList.add(newDatas.get(i));
            }
        }
    }

    @Override
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setDistanceToTriggerSync(getResources().getDimensionPixelOffset(R.dimen.down_pull_distance));
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setOnRefreshListener(this);

        listView = (ListView) contentView.findViewById(R.id.listView);

        adapter = new CommonListAdapter(getActivity());

        // Inflated without a parent, so it stays empty until showSlides adds the slider to it.
        headerLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_header_empty,null,false);

        // Added before setAdapter, which older Android versions require for header views.
        listView.addHeaderView(headerLayout);

        listView.setAdapter(adapter);

        recommendData = new UpRecommendTripleData();
        recommendData.rtp = "category_album";
        recommendData.rid = "";

        // Built only once, so later slide refreshes reuse the same protocol and the same request.
        if (slideProtocol == null) {
            slideProtocol = new RecommendSlideProtocol(null,recommendData, handler, (BaseFragmentActivity) getActivity());
        }

    }

    /**
     * With at least one slide, the old pager is stopped and dropped, then a new header is inflated
     * with a height from CommUtils.getSlideHeight and one dot per slide. With no slides, the
     * header is simply emptied.
     */
    private void showSlides() {
        if (slideProtocol.mData.size() > 0){
            headerLayout.removeAllViews();
            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }

            RelativeLayout sliderHeaderView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.home_header_layout_news,headerLayout,false);
            sliderHeaderView.getLayoutParams().height = CommUtils.getSlideHeight();

            pageIndicator = (SlideView) sliderHeaderView.findViewById(R.id.page_indicator);
            pageIndicator.initDots(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            pageIndicator.setTagImage(slideProtocol.mData.size());

            headerLayout.addView(sliderHeaderView);

            viewPager = (CustomViewpager) sliderHeaderView.findViewById(R.id.viewpager);
            viewPager.setAutoSlide(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    AppLog.logDebug("onPageSelected " + position);
                            pageIndicator.selectDot(position);
                }

                @Override                                               //0-停止 1-开始滚   2-自己结束
                public void onPageScrollStateChanged(int state) {
                    AppLog.logDebug("onPageScrollStateChanged "+state);
                    // Auto-slide runs only while the pager is idle (state 0) and pauses while the
                    // user drags or the pager settles.
                    if (state == 0){
                        viewPager.startAutoSlide();
                    }else{
                        viewPager.stopAutoSlide();
                    }
                }
            });

            // The adapter reads its slides from slideProtocol; the first item is the slide count
            // times 100, e.g. 500 for five slides.
            ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(slideProtocol, R.layout.slide_news_image_layout, getActivity());
            viewPager.setAdapter(pagerAdapter);
            // 从中间开始,可向两边循环滑动
            viewPager.setCurrentItem(slideProtocol.mData.size() * 100);

            CommUtils.setupViewPager(viewPager);
        }else {
            headerLayout.removeAllViews();
        }
    }

    @Override
    public void loadData() {
        loadNews();
    }

    /**
     * A reload request fetches both the news and the slides again.
     */
    @Override
    public void onReloadRequested() {
        super.onReloadRequested();
        loadNews();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRefresh() {
        loadNews();
    }

    /**
     * Rows are cleared before the request, so a refresh replaces the list instead of merging into
     * it. The spinner starts at once and only a news reply stops it; the slide request is sent
     * alongside and handled on its own.
     */
    private void loadNews(){
        if (!loading) {
            newsList.clear();
            refreshLayout.setRefreshing(true);
                if (newsPage == null) {
                    newsPage = new CNGetSelectedNewsListPage(handler);
                }
                if (newsRequest == null) {
                    newsRequest = new UpCNGetSelectedNewsListData();
                }
                newsRequest.pse = "3";
                newsPage.refresh(newsRequest);

            slideProtocol.refresh(recommendData);
        }
    }
}
