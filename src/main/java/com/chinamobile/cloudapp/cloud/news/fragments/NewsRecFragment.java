/*
 * Shows a pull-to-refresh list of recommended news built from three protocol requests: a slide
 * carousel in the list header, an optional block of ad items, and a paged news flow. loadData
 * builds the two request objects from the arguments. requestData then restarts the flow at page 1
 * and starts every request. Replies arrive on one shared handler, which stores each flow page in
 * pageDataMap and rebuilds either the list or the carousel. The pull-down list's auto-load-more
 * flag also serves as the "has more pages" state that hasMoreData and loadNextPage read.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.RecommendAdTripleProtocol;
import cn.soltetro.protocol.RecommendFlowProtocol;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetSelectedNewsListPage;
import com.chinamobile.cloudapp.cloud.news.protocol.UpCNGetSelectedNewsListData;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.CustomViewpager;
import com.chinamobile.cloudapp.lib.ImagePagerAdapter;
import com.chinamobile.cloudapp.lib.PullDownListView;
import com.chinamobile.cloudapp.lib.SlideView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 推荐新闻的fragment
 */
public class NewsRecFragment extends BaseInitFragment implements PullDownListView.RefreshListener {

    private ListView listView;
    private CommonListAdapter adapter;
    private LinearLayout headerContainer;
    private TextView headerTitle;
    private SlideView pageIndicator;
    protected CustomViewpager slideViewPager;

    /**
     * Each protocol is created on the first requestData call and reused; later requests call
     * refresh on the same instance.
     */
    private RecommendSlideProtocol slideProtocol;
    private RecommendFlowProtocol flowProtocol;
    private RecommendAdTripleProtocol adProtocol;

    /**
     * headerData drives the slide and ad requests; flowData drives the paged flow and carries the
     * current page number pno and the page size pse.
     */
    UpRecommendTripleData headerData;
    UpRecommendTripleData flowData;

    /**
     * The list handed to the adapter: ad items first, then the flow pages in page order.
     */
    private ArrayList<RecomBaseData> mergedList = new ArrayList<>();

    /**
     * While true, requestData ignores new requests; the reply handlers set it back to false.
     */
    private boolean loading = false;

    /**
     * Maps a page number to the list flowProtocol.mData.dataList held when that page was stored;
     * only keys 1 through flowData.pno are merged.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageDataMap = new HashMap<>();

    private PullDownListView pullDownList;
    private TextView footerText;

    private CNGetSelectedNewsListPage newsListPage;
    private UpCNGetSelectedNewsListData newsListData;

    /**
     * data1 becomes rtp and data2 becomes rid of both requests in loadData; for example, the
     * recommend tab passes ("news_root", "1000").
     */
    public static NewsRecFragment newInstance(String param1, String param2) {
        NewsRecFragment fragment = new NewsRecFragment();
        Bundle args = new Bundle();
        args.putString("data1", param1);
        args.putString("data2", param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void initViews() {
        pullDownList = (PullDownListView) contentView.findViewById(R.id.pullDownList);
        pullDownList.setRefreshListioner(this);
        // requestData turns load-more off before each flow request, and updateAdapterData then
        // turns it on or off according to the size of the last page.
        pullDownList.setAutoLoadMore(true);
        listView = (ListView) contentView.findViewById(R.id.listView);

        adapter = new CommonListAdapter(getActivity());

        // Empty header container that buildHeaderSlide later fills or clears. The header and
        // footer are added before setAdapter, which older ListView versions require.
        headerContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_header_empty, null, false);
        listView.addHeaderView(headerContainer);

        //============================================添加底部无更多等字样页面=================================================//
        SearchMoreData footerData = new SearchMoreData();
        footerData.type = RecomBaseData.TypeRecommendMore;
        footerData.title = "正在加载更多";

// 创建底部项
        RecomMoreHolder footerHolder = new RecomMoreHolder(getContext(), null, footerData);
        // Kept so that updateAdapterData and the failure handler can switch the footer between the
        // "loading more" and "no more" texts.
        footerText = footerHolder.itemView.findViewById(R.id.title);
        // 绑定数据
        footerHolder.bind(footerData);

        // 添加到 ListView 的 footer
        listView.addFooterView(footerHolder.itemView);

        // 设置点击事件
        footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the footer requests the next page, the same path that auto load-more
                // takes.
                loadNextPage();
            }
        });

        listView.setAdapter(adapter);
    }

    private void buildHeaderSlide() {
        // The header is rebuilt only when slides exist; otherwise it is emptied so that no stale
        // carousel remains.
        if (slideProtocol.mData.size() > 0) {
            this.headerContainer.removeAllViews();
            // Stops the previous pager's auto sliding before its reference is replaced.
            if (slideViewPager != null) {
                slideViewPager.stopAutoSlide();
                slideViewPager = null;
            }
            RelativeLayout slideView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.home_header_layout, headerContainer, false);
            headerTitle = slideView.findViewById(R.id.title);

            slideView.getLayoutParams().height = CommUtils.getSlideHeight();

            pageIndicator = slideView.findViewById(R.id.page_indicator);
            pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            pageIndicator.setTagImage(slideProtocol.mData.size());
            headerContainer.addView(slideView);
            slideViewPager = slideView.findViewById(R.id.viewpager);
            slideViewPager.setAutoSlide(true);
            slideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                    // do nothing
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    AppLog.logDebug("onPageScrollStateChanged " + state);
                    // 空闲时恢复自动滚动，拖动时暂停
                    if (state == 0) {
                        slideViewPager.startAutoSlide();
                    } else {
                        slideViewPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    AppLog.logDebug("onPageSelected " + position);
                    pageIndicator.updateSelectedDot(position);
                    // Positions run past the slide count because the pager starts at size*100, so
                    // the caption uses position modulo size; with 4 slides, position 401 shows the
                    // hint_text of slide 1.
                    headerTitle.setText(slideProtocol.mData.get(position % slideProtocol.mData.size()).hint_text);
                }
            });

            ImagePagerAdapter slideImgAdapter = new ImagePagerAdapter(slideProtocol, (BaseFragmentActivity) getActivity());
            slideViewPager.setAdapter(slideImgAdapter);

            headerTitle.setText(slideProtocol.mData.get(0).hint_text);
            // Starting at a multiple of the slide count makes the first shown item map to slide 0,
            // which matches the caption set just above.
            slideViewPager.setCurrentItem(slideProtocol.mData.size() * 100);


            CommUtils.initViewPager(slideViewPager);
        } else {
            this.headerContainer.removeAllViews();
        }
    }

    /**
     * Must run before requestData, which reads both request objects; onRefresh and
     * onReloadRequested rely on it having run.
     */
    @Override
    public void loadData() {
        Bundle args = getArguments();
        String data1 = args.getString("data1");
        String data2 = args.getString("data2");

        flowData = new UpRecommendTripleData();
        flowData.rid = data2;
        flowData.rtp = data1;
        // isUpAll is set only on the flow request.
        flowData.isUpAll = true;

        headerData = new UpRecommendTripleData();
        headerData.rid = data2;
        headerData.rtp = data1;

        requestData();
    }

    private void requestData(){
        if (!loading) {
            // Every refresh restarts at page 1; loadNextPage asks for the later pages.
            flowData.pno = 1;

            if (flowProtocol == null) {
                flowProtocol = new RecommendFlowProtocol(null, flowData, handler, (BaseFragmentActivity) getActivity());
                flowProtocol.setShowWaitDialogState(false);
                // Registers the new protocol's current list as page 1 and shows it right away,
                // before any reply arrives.
                pageDataMap.put(flowData.pno, flowProtocol.mData.dataList);
                if (adapter != null) {
                    updateAdapterData();
                }
            }

            // Ads are requested only for rid "1001". The recommend tab, created with "1000", skips
            // this step, so adProtocol stays null and no ads are put in front.
            if (headerData.rid.equals("1001")) {
                if (adProtocol == null) {
                    adProtocol = new RecommendAdTripleProtocol(null, headerData, handler, (BaseFragmentActivity) getActivity());
                    adProtocol.setShowWaitDialogState(false);
                    if (adapter != null) {
                        updateAdapterData();
                    }
                }
                adProtocol.refresh(headerData);
            }

            // Load-more stays off until the page-1 reply lets updateAdapterData decide again, so
            // reaching the bottom cannot request page 2 in the middle of a refresh.
            setLoadMoreEnabled(false);
            flowProtocol.refresh(flowData);

            if (slideProtocol == null) {
                slideProtocol = new RecommendSlideProtocol(null, headerData, handler, (BaseFragmentActivity) getActivity());
                // If a new slide protocol already holds items, the carousel is built at once;
                // otherwise the header waits for the slide reply.
                if (slideProtocol.mData != null && slideProtocol.mData.size() > 0) {
                    buildHeaderSlide();
                }
            }
            slideProtocol.refresh(headerData);
        }

    }
    /**
     * One handler takes replies from all three protocols; their what codes are distinct constants,
     * as the shared switch requires. Replies are ignored once the activity is gone or finishing,
     * so views are not touched then.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (getActivity() != null && !getActivity().isFinishing()) {
                switch (msg.what) {

                    // MSG_WHAT_OK falls through, so a new page and an unchanged page are handled
                    // alike: end the matching spinner, store the page under its number and rebuild
                    // the list.
                    case RecommendFlowProtocol.MSG_WHAT_OK:

                    case RecommendFlowProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                        // A pno above 1 means the reply answers loadNextPage; page 1 answers a
                        // refresh, which also clears loading.
                        if (flowData.pno > 1) {
                            pullDownList.onLoadMoreComplete();
                        } else {
                            pullDownList.onRefreshComplete();
                            loading = false;
                        }
                        if (adapter != null) {
                            pageDataMap.put(flowData.pno, flowProtocol.mData.dataList);
                            updateAdapterData();
                        }
                        break;
                    case RecommendFlowProtocol.MSG_WHAT_FAIL:
                        if (flowData.pno > 1) {
                            pullDownList.onLoadMoreComplete();
                        } else {
                            pullDownList.onRefreshComplete();
                            loading = false;
                        }
                        // A failed later page steps pno back so that the next load-more asks for
                        // the same page; a failure on page 3 leaves pno at 2. Load-more stays off,
                        // as loadNextPage left it.
                        if (flowData.pno > 1) {
                            flowData.pno--;
                        }
                        if(footerText != null)
                        {
                            footerText.setText("没有更多了");
                        }


                        pullDownList.onRefreshComplete();
                        break;

                    // An ad reply rebuilds the list so that the new ad items are placed in front.
                    case RecommendAdTripleProtocol.MSG_WHAT_OK: {
                        loading = false;
                        pullDownList.onRefreshComplete();
                        if (adapter != null) {
                            updateAdapterData();
                        }
                        break;
                    }
                    case RecommendAdTripleProtocol.MSG_WHAT_FAIL: {
                        loading = false;
                        pullDownList.onRefreshComplete();
                        break;
                    }
                    case RecommendAdTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
                        loading = false;
                        pullDownList.onRefreshComplete();
                        break;
                    }
                    // A slide reply rebuilds the carousel, or empties the header when there are no
                    // slides.
                    case RecommendSlideProtocol.MSG_WHAT_OK:
                    case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
                        loading = false;
                        buildHeaderSlide();
                        break;
                    }

                    default:
                        break;
                }
            }
        }


        ;
    };

    /**
     * Merging runs only when the current flow list is non-empty. Each stored page loses a leading
     * RecomTitleData (removed from the stored list itself), and TypeSpace items are dropped from
     * the merged result.
     */
    private void updateAdapterData() {

        if (flowProtocol != null && flowProtocol.mData.dataList != null && flowProtocol.mData.dataList.size() > 0) {

            mergedList.clear();
            // Walks pages 1 through pno in order and skips missing pages; for example, pno 2 with
            // pages of 10 and 8 items gives 18 items before filtering.
            for (int i = 1; i <= flowData.pno; i++) {
                ArrayList<RecomBaseData> data = pageDataMap.get(i);
                if (data != null) {
                    if (data.size() > 0) {
                        if (data.get(0) instanceof RecomTitleData) {
                            data.remove(0);
                        }
                    }
                    mergedList.addAll(data);
                }
            }

            // The index advances only when nothing was removed, so runs of adjacent TypeSpace
            // items are all dropped.
            for (int position = 0; position < mergedList.size(); ) {
                if (mergedList.get(position).type == RecomBaseData.TypeSpace) {
                    mergedList.remove(position);
                } else {
                    position++;
                }
            }
        }

        // A last page at least pse long keeps load-more on, while a shorter or missing page ends
        // paging; with pse 10, a page of 10 keeps it on and a page of 7 turns it off.
        ArrayList<RecomBaseData> dl = pageDataMap.get(flowData.pno);
        if (dl != null) {
            if (dl.size() >= flowData.pse) {
                setLoadMoreEnabled(true);
            } else {
                setLoadMoreEnabled(false);
            }
        } else {
            setLoadMoreEnabled(false);
        }

        // The footer text follows the load-more flag that was just set.
        if(footerText != null)
        {
            if(hasMoreData() == false)
            {
                footerText.setText("没有更多了");
            }
            else {
                footerText.setText("正在加载更多");
            }
        }

        if (adProtocol != null) {
            if (adProtocol.mData != null && ListUtils.isNotEmpty(adProtocol.mData.dataList)) {
                // Ads are inserted at index 0 after the flow filtering, so they lead the list.
                mergedList.addAll(0, adProtocol.mData.dataList);
            }
        }

        adapter.setRecomData(mergedList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_rec;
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

        requestData();
    }

    @Override
    public void onRefresh() {
        // A pull-down refresh reloads from page 1 through requestData.
        requestData();
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    /**
     * The pull-down list's auto-load-more flag is the only place that records whether another page
     * may be fetched.
     */
    private void setLoadMoreEnabled(boolean canShow)
    {
        pullDownList.setAutoLoadMore(canShow);
    }

    private boolean hasMoreData()
    {
        return pullDownList.isAutoLoadMore();
    }

    /**
     * With no more pages, this only ends the load-more spinner. Otherwise it advances pno and
     * turns load-more off until the reply arrives, so repeated triggers cannot skip pages.
     */
    protected void loadNextPage() {
        if (!hasMoreData()) {
            pullDownList.onLoadMoreComplete();
        }
        else {
            flowData.pno++;
            setLoadMoreEnabled(false);
            flowProtocol.refresh(flowData);
        }
    }

    /**
     * Called by the tab host when this page is selected; does nothing before initViews has found
     * the list.
     */
    public void refreshOnPageSelected()
    {
        if(pullDownList != null)
        {
            DebugLog.debug("newspulldown","","scrollToUpdate");
            pullDownList.scrollToRefresh();
        }

    }
}
