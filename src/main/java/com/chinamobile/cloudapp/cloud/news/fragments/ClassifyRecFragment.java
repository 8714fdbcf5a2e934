/*
 * Shows one news channel as a pull-to-refresh list with a banner carousel above it. loadData reads
 * the channel from the "data" argument, and requestNews asks for page 1 of the news and for the
 * banner slides. Both protocols reply to messageHandler, which rebuilds the banner or merges the
 * returned page into the list. Pages are stored by page number and joined in order, and load-more
 * asks for the next page. The loading, refreshing and hasMore flags keep refreshes and page
 * requests from overlapping, and a failed news request shows an error layout only while the list
 * is empty.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPage;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedListPageData;
import com.chinamobile.cloudapp.cloud.news.protocol.UpCNGetNewsListBySelectedData;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.CustomViewpager;
import com.chinamobile.cloudapp.lib.ImagePagerAdapter;
import com.chinamobile.cloudapp.lib.PullDownListView;
import com.chinamobile.cloudapp.lib.SlideView;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassifyRecFragment extends BaseInitFragment implements PullDownListView.RefreshListener {

    private PullDownListView pullDownList;
    private ListView listView;
    private CommonListAdapter listAdapter;

    private RecommendSlideProtocol slideProtocol;
    private CNGetNewsListBySelectedPage newsProtocol = null;
    UpRecommendTripleData recommendRequest;
    private UpCNGetNewsListBySelectedData newsRequest;

    private ArrayList<CNGetNewsListBySelectedPageData> allNews = new ArrayList<CNGetNewsListBySelectedPageData>();
    /**
     * Maps each page number to that page's items. cachePage rebuilds allNews from pages 1, 2, 3
     * and onward, stopping at the first page that is missing or empty.
     */
    public HashMap<Integer, ArrayList<CNGetNewsListBySelectedPageData>> newsByPage = new HashMap<Integer, ArrayList<CNGetNewsListBySelectedPageData>>();

    /**
     * True while a load-more request is in flight. Only loadMoreNews sets it, and both news and
     * banner replies clear it. While it is set, requestNews and onRefresh send nothing.
     */
    private boolean loading = false;

    /**
     * True from requestNews until its news reply arrives. Load-more is skipped meanwhile.
     */
    private boolean refreshing = false;

    /**
     * Set by refreshListView from whether the last page came back full. When false, loadMoreNews
     * sends no requests.
     */
    private boolean hasMore = true;
    private LinearLayout headerContainer;
    /**
     * 图片轮播
     */
    protected CustomViewpager bannerPager;

    /**
     * 图片标题
     */
    private TextView bannerTitle;

    private SlideView pageIndicator;
    private TextView footerText;
    /**
     * Channel read from the arguments in loadData. Its sid keys both the news request and the
     * banner request.
     */
    private CNGetSelectedListPageData selectedPage;

    @Override
    public int getLayoutId() {

        return R.layout.fragment_news_rec_classify;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onReloadRequested() {
        super.onReloadRequested();
        // A retry from the error layout starts over from page 1.
        requestNews();
    }

    @Override
    public void loadData() {
        Bundle arguments = getArguments();
        // Without arguments no channel is set and nothing is requested.
        if (arguments != null) {
            selectedPage = (CNGetSelectedListPageData) arguments.getSerializable("data");
            requestNews();
        }
    }

    @Override
    public void initViews() {

        pullDownList = (PullDownListView) contentView.findViewById(R.id.pullDownList);
        pullDownList.setRefreshListioner(this);
        pullDownList.setAutoLoadMore(true);

        listView = (ListView) contentView.findViewById(R.id.listView);
        listAdapter = new CommonListAdapter(getActivity());

        // 底部正在加载更多
        SearchMoreData searchMoreData = new SearchMoreData();
        // The footer reuses the recommend-more holder. footerText is kept so refreshListView can
        // switch it between the load-more and no-more texts.
        searchMoreData.type = RecomBaseData.TypeRecommendMore;
        searchMoreData.title = "正在加载更多";
        RecomMoreHolder footViewHolder = new RecomMoreHolder(getContext(), null, searchMoreData);
        footerText = (TextView) footViewHolder.itemView.findViewById(R.id.title);
        footViewHolder.bind(searchMoreData);

        headerContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_header_empty, null,
                false);
        // The empty header container is added before setAdapter and later receives the banner
        // built by updateBanner.
        listView.addHeaderView(headerContainer);
        listView.addFooterView(footViewHolder.itemView);
        listView.setAdapter(listAdapter);
    }

    private void updateBanner() {

        if (slideProtocol.mData.size() > 0) {
            // The whole banner is rebuilt on each reply. The old pager's auto slide is stopped
            // first, so the replaced pager is no longer sliding.
            headerContainer.removeAllViews();
            if (bannerPager != null) {
                bannerPager.stopAutoSlide();
                bannerPager = null;
            }

            if (getActivity() != null) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                if (layoutInflater != null) {
                    RelativeLayout headerLayout = (RelativeLayout) layoutInflater.inflate(R.layout.home_header_layout,
                            headerContainer, false);
                    bannerTitle = (TextView) headerLayout.findViewById(R.id.title);
                    ViewGroup.LayoutParams lp = headerLayout.getLayoutParams();
                    lp.height = CommUtils.getSlideHeight();

                    pageIndicator = (SlideView) headerLayout.findViewById(R.id.page_indicator);
                    pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused,
                            R.drawable.ppt_page_indicator);
                    pageIndicator.setTagImage(slideProtocol.mData.size());
                    headerContainer.addView(headerLayout);
                    bannerPager = (CustomViewpager) headerLayout.findViewById(R.id.viewpager);
                    bannerPager.setAutoSlide(true);
                    bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int index) {
                            AppLog.logDebug("onPageSelected " + index);
                            pageIndicator.updateSelectedDot(index);

                            // Page indices are virtual and are reduced modulo the slide count.
                            // With 4 slides, index 401 shows the hint of slide 1.
                            bannerTitle.setText(
                                    slideProtocol.mData.get(index % slideProtocol.mData.size()).hint_text);
                        }

                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {
                        }

                        @Override
                        public void onPageScrollStateChanged(int arg0) {
                            AppLog.logDebug("onPageScrollStateChanged " + arg0);
                            // Auto slide resumes only in the idle scroll state, 0, and pauses
                            // while the user drags or the pager settles.
                            if (arg0 == 0) {
                                bannerPager.startAutoSlide();
                            } else {
                                bannerPager.stopAutoSlide();
                            }
                        }
                    });
                    bannerPager.setAdapter(new ImagePagerAdapter(slideProtocol, (BaseFragmentActivity) getActivity()));
                    bannerTitle.setText(slideProtocol.mData.get(0).hint_text);
                    // The pager starts far from position 0 on a virtual index. With 4 slides it
                    // starts at 400, and 400 % 4 = 0 matches the title taken from slide 0 above.
                    bannerPager.setCurrentItem(slideProtocol.mData.size() * 100);

                    CommUtils.setupViewPager(bannerPager);
                }
            }

        } else {
            headerContainer.removeAllViews();
        }
    }

    private void requestNews() {
        if (loading) {
            return;
        }

        // A refresh drops every cached page before asking for page 1 again. Later pages must then
        // be fetched again through load-more.
        allNews.clear();
        newsByPage.clear();
        refreshing = true;

        if (newsRequest == null) {
            newsRequest = new UpCNGetNewsListBySelectedData();
        }
        newsRequest.pno = 1;
        // The page size is sent as a string; refreshListView parses it back with Integer.valueOf
        // to decide whether a page came back full.
        newsRequest.pse = "20";
        newsRequest.rid = selectedPage.sid;
        if (newsProtocol == null) {
            newsProtocol = new CNGetNewsListBySelectedPage(null, newsRequest, messageHandler,
                    (BaseFragmentActivity) getActivity());
            // On first creation the list is filled at once from whatever the protocol's datas
            // already holds, before any network reply arrives.
            refreshListView();
        }
        newsProtocol.refresh(newsRequest);

        if (recommendRequest == null) {
            recommendRequest = new UpRecommendTripleData();
            recommendRequest.rtp = "news_root";
            recommendRequest.rid = selectedPage.sid;
        }

        if (slideProtocol == null) {
            slideProtocol = new RecommendSlideProtocol(null, recommendRequest, messageHandler,
                    (BaseFragmentActivity) getActivity());
            // In the same way, the banner is drawn right away if the new slide protocol already
            // holds slides.
            if (slideProtocol.mData != null && slideProtocol.mData.size() > 0) {
                updateBanner();
            }
        }
        slideProtocol.refresh(recommendRequest);
    }

    private void refreshListView() {
        if (ListUtils.isNotEmpty(newsProtocol.datas)) {
            ArrayList<CNGetNewsListBySelectedPageData> tmpList = newsProtocol.datas;
            cachePage(tmpList);
            // A page of exactly 20 items means more may follow, and a shorter page ends paging.
            // For example, page 3 returning 7 items is cached as page 3, hasMore turns false and
            // pno goes back to 2.
            if (tmpList.size() == Integer.valueOf(newsRequest.pse)) {
                footerText.setText(R.string.load_more);
                hasMore = true;
            } else {
                hasMore = false;
                if (newsRequest.pno > 1) {
                    newsRequest.pno--;
                }

                footerText.setText(R.string.load_no_more);
            }

            listAdapter.setNewsListData(allNews);
            listAdapter.notifyDataSetChanged();
        } else {
            // An empty reply changes only the footer text; hasMore and the shown list stay as they
            // were.
            footerText.setText(R.string.load_no_more);
        }
    }

    private void cachePage(ArrayList<CNGetNewsListBySelectedPageData> tmpList) {
        // Keying by pno makes a repeated reply for the same page replace it rather than add it
        // twice. With pages 1 and 2 cached, page 3 arriving gives allNews = page 1 + page 2 + page
        // 3, in that order.
        newsByPage.put(newsRequest.pno, tmpList);

        allNews.clear();
        int i = 1;
        while (true) {
            if (ListUtils.isNotEmpty(newsByPage.get(i))) {
                allNews.addAll(newsByPage.get(i));
                i++;
            } else {
                break;
            }
        }
    }

    private void loadMoreNews() {
        // With no more pages, or while a refresh is pending, the load-more spinner finishes at
        // once without a request.
        if (!hasMore || refreshing) {
            pullDownList.onLoadMoreComplete();
            return;
        }

        // A load-more already in flight is left to its reply, which completes the spinner.
        if (loading) {
            return;
        }

        // pno is raised before sending. A failed reply lowers it again, so the same page is
        // requested next time.
        newsRequest.pno++;
        loading = true;
        newsProtocol.refresh(newsRequest);
    }

    private Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Replies that arrive after the activity is gone or finishing are dropped before any
            // view is touched.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            super.dispatchMessage(msg);
            switch (msg.what) {
                // 刷新轮播推荐数据
                case RecommendSlideProtocol.MSG_WHAT_OK:
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
                    loading = false;
                    // A successful or unchanged banner reply rebuilds the header and ends the
                    // pull-to-refresh animation. A banner failure only ends the animation.
                    updateBanner();
                    pullDownList.onRefreshComplete();
                }
                break;
                // 刷新轮播数据失败
                case RecommendSlideProtocol.MSG_WHAT_FAIL: {
                    pullDownList.onRefreshComplete();
                }
                break;
                case CNGetNewsListBySelectedPage.MSG_WHAT_OK:
                case CNGetNewsListBySelectedPage.MSG_WHAT_DATA_NOT_CHANGE: {
                    // A pno above 1 means this reply answers a load-more, so that spinner ends.
                    // Page 1 answers a pull refresh instead.
                    if (newsRequest.pno > 1) {
                        pullDownList.onLoadMoreComplete();
                    } else {
                        pullDownList.onRefreshComplete();
                    }

                    refreshListView();
                    loading = false;
                    refreshing = false;
                }
                break;
                case CNGetNewsListBySelectedPage.MSG_WHAT_FAIL: {
                    if (newsRequest.pno > 1) {
                        pullDownList.onLoadMoreComplete();

                        newsRequest.pno--;
                    } else {
                        pullDownList.onRefreshComplete();
                    }

                    if (listAdapter.getCount() <= 0) {
                        // An arg1 of -99999 selects error code 1, and any other value selects code
                        // 0. Either is shown only when the adapter holds no rows.
                        if (msg.arg1 == -99999) {
                            // 网络连接异常，请稍后再试
                            showError(1);
                        } else {
                            // 当前无数据
                            showError(0);
                        }
                    }

                    loading = false;
                    refreshing = false;
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // During a load-more, the pull refresh is ended at once instead of starting a second
        // request.
        if (loading) {
            pullDownList.onRefreshComplete();
            return;
        }
        requestNews();
    }

    @Override
    public void onLoadMore() {
        loadMoreNews();
    }

    /**
     * 将首页的点击滚动全部置顶,刷新页面
     */
    public void scrollToTopAndRefresh() {
        // pullDownList is null until initViews has run, and in that case the call does nothing.
        if (pullDownList != null) {
            DebugLog.debug("newspulldown", "", "scrollToUpdate");
            pullDownList.scrollToTopAndRefresh();
        }
    }

}
