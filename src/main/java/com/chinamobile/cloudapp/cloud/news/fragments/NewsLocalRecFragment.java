/*
 * Shows a paged news list under a swiping banner header. loadData builds the list and banner
 * requests, and loadFirstPage starts both protocols, whose results arrive on handler. Each list
 * page is converted by the adapter and stored in pageItems under its page number. updateLoadState
 * then judges from the page size whether more pages exist, and rebuildItems joins pages 1 to pno
 * into the adapter list. pullDownList drives onRefresh (page 1) and onLoadMore (next page). The
 * loading flag keeps a load-more request from being issued while another is outstanding.
 */
package com.chinamobile.cloudapp.cloud.news.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.news.protocol.CNGetNewsListBySelectedPage;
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

public class NewsLocalRecFragment extends BaseInitFragment implements PullDownListView.RefreshListener {

    private PullDownListView pullDownList;

    private ListView listView;

    private LinearLayout headerContainer;

    private TextView footerTitle;

    private CommonListAdapter listAdapter;

    /**
     * The flat list handed to the adapter. It is cleared and rebuilt from pageItems on each
     * update, never appended to directly.
     */
    private ArrayList<RecomBaseData> items = new ArrayList<RecomBaseData>();

    private CNGetNewsListBySelectedPage newsProtocol;

    /**
     * pno is the current page number and pse is the page size, kept as a string and parsed in
     * updateLoadState. It is created in loadData, so loadData must run before any refresh or
     * load-more.
     */
    private UpCNGetNewsListBySelectedData newsRequest;

    UpRecommendTripleData recommendParams;

    /**
     * Set true only in loadMore. It is cleared by every message handler branch, including the
     * banner ones.
     */
    private boolean loading = false;

    /**
     * Becomes false when a page comes back shorter than pse, and loadMore then refuses to request
     * another page.
     */
    private boolean hasMore = true;

    private RecommendSlideProtocol slideProtocol;

    protected CustomViewpager bannerPager;

    private SlideView pageIndicator;

    private TextView bannerTitle;

    /**
     * Maps page number to that page's converted items. Refreshing page 1 overwrites only key 1,
     * but rebuildItems reads keys only up to pno, so older higher pages are ignored until they are
     * fetched again.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageItems = new HashMap<Integer, ArrayList<RecomBaseData>>();

    /**
     * Clears the list when the latest response is empty or missing. Either way, the adapter always
     * receives the current items list.
     */
    private void rebuildItems() {
        items.clear();
        if (newsProtocol != null && newsProtocol.datas != null && newsProtocol.datas.size() > 0) {
            // Pages missing from the map, such as a failed one, are skipped, so the list stays in
            // page order with gaps closed.
            for (int i = 1; i <= newsRequest.pno; i++) {
                ArrayList<RecomBaseData> pageList = pageItems.get(i);
                if (pageList != null) {
                    if (pageList.size() > 0) {
                        // Removes a leading title entry from the stored page list itself, so a
                        // later rebuild finds it already gone.
                        if (pageList.get(0) instanceof RecomTitleData) {
                            pageList.remove(0);
                        }
                    }
                    items.addAll(pageList);
                }
            }
            // 去掉type为3的数据
            for (int i = 0; i < items.size(); ) {
                RecomBaseData data = items.get(i);
                if (data.type == RecomBaseData.TypeSpace) {
                    items.remove(i);
                } else {
                    i++;
                }
            }
        }
        ArrayList<RecomBaseData> items1 = pageItems.get(Integer.valueOf(newsRequest.pse));
        listAdapter.setRecomData(items);
    }

    /**
     * Drops every message once the activity is gone or finishing, so no view is touched after
     * teardown.
     */
    private Handler handler = new Handler() {// 处理子线程传来的消息
        @Override
        public void dispatchMessage(android.os.Message msg) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    // 新闻列表请求失败
                    case CNGetNewsListBySelectedPage.MSG_WHAT_FAIL:
                        loading = false;
                        // A failed load-more moves pno back, so the next attempt asks for the same
                        // page. For example, page 3 fails, pno returns to 2, and the next loadMore
                        // requests 3 again.
                        if (newsRequest.pno > 1) {
                            pullDownList.onLoadMoreComplete();
                            newsRequest.pno--;
                        } else {
                            pullDownList.onRefreshComplete();
                        }

                        // The error page appears only if nothing is displayed yet. The specific
                        // arg1 value selects error variant 1, and any other value selects variant
                        // 0.
                        if (listAdapter.getCount() <= 0) {// 没有获取到数据需要显示错误页面
                            if (msg.arg1 == -99999) {
                                showError(1);
                            } else {
                                showError(0);
                            }
                        }
                        break;

                    // 新闻列表数据返回
                    case CNGetNewsListBySelectedPage.MSG_WHAT_OK:
                    // An unchanged response is handled like a fresh one: the page is rebuilt from
                    // the protocol's current datas and stored under the current pno.
                    case CNGetNewsListBySelectedPage.MSG_WHAT_DATA_NOT_CHANGE:
                        loading = false;
                        if (newsRequest.pno > 1) {
                            pullDownList.onLoadMoreComplete();
                        } else {
                            pullDownList.onRefreshComplete();
                        }
                        if (listAdapter != null) {
                            ArrayList<RecomBaseData> items = listAdapter.buildNewsItems(newsProtocol.datas);
                            pageItems.put(newsRequest.pno, items);
                        }

                        updateLoadState();
                        break;

                    // 轮播图数据返回
                    case RecommendSlideProtocol.MSG_WHAT_OK:
                    // Banner responses also clear loading, and they then rebuild the header from
                    // slideProtocol.
                    case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                        loading = false;
                        showBanner();
                        break;

                    default:
                        break;
                }
            }
        }
    };

    public NewsLocalRecFragment() {

    }

    /**
     * "data1" becomes the banner rtp, and "data2" becomes the rid for both the list and the
     * banner.
     */
    public static NewsLocalRecFragment newInstance(String rtp, String id) {
        NewsLocalRecFragment f = new NewsLocalRecFragment();

        Bundle args = new Bundle();
        args.putString("data1", rtp);
        args.putString("data2", id);
        f.setArguments(args);

        return f;
    }

    /**
     * "data3" overrides only the banner's rid, never the list request's rid.
     */
    public static NewsLocalRecFragment newInstanceWithSrid(String rtp, String id, String sRid) {
        NewsLocalRecFragment f = new NewsLocalRecFragment();

        Bundle args = new Bundle();
        args.putString("data1", rtp);
        args.putString("data2", id);
        args.putString("data3", sRid);
        DebugLog.debug("srid", "", "srid11=" + sRid);
        f.setArguments(args);

        return f;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_news_rec;
    }

    /**
     * Header and footer are added before setAdapter, which older ListView versions require. The
     * footer's title view is kept so updateLoadState can switch its text.
     */
    @Override
    public void initViews() {
        pullDownList = (PullDownListView) contentView.findViewById(R.id.pullDownList);
        pullDownList.setRefreshListioner(this);
        pullDownList.setAutoLoadMore(true);
        listView = (ListView) contentView.findViewById(R.id.listView);

        listAdapter = new CommonListAdapter(getActivity());
        headerContainer = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_header_empty, null, false);
        listView.addHeaderView(headerContainer);

        SearchMoreData moreData = new SearchMoreData();
        moreData.type = RecomBaseData.TypeRecommendMore;
        moreData.title = "正在加载更多";
        RecomMoreHolder holder = new RecomMoreHolder(getContext(), null, moreData);
        footerTitle = (TextView) holder.itemView.findViewById(R.id.title);
        holder.bind(moreData);
        listView.addFooterView(holder.itemView);
        listView.setAdapter(listAdapter);
    }

    /**
     * Needs slideProtocol and its mData to be non-null. With slides, the header is rebuilt from
     * scratch; with none, the header is emptied.
     */
    private void showBanner() {
        // 刷新headerView
        if (slideProtocol.mData.size() > 0) {
            headerContainer.removeAllViews();
            if (bannerPager != null) {
                // Stops the previous pager's auto-slide before dropping it, so a detached pager
                // does not keep cycling.
                bannerPager.stopAutoSlide();
                bannerPager = null;
            }

            RelativeLayout itemView = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.home_header_layout, headerContainer, false);
            bannerTitle = (TextView) itemView.findViewById(R.id.title);
            itemView.getLayoutParams().height = CommUtils.getSlideHeight();
            pageIndicator = (SlideView) itemView.findViewById(R.id.page_indicator);
            pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            pageIndicator.setTagImage(slideProtocol.mData.size());
            headerContainer.addView(itemView);
            bannerPager = (CustomViewpager) itemView.findViewById(R.id.viewpager);
            bannerPager.setAutoSlide(true);
            bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    AppLog.logDebug("onPageScrollStateChanged " + arg0);
                    // Auto-slide pauses while the user drags or the pager settles, and resumes
                    // once it is idle.
                    if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                        bannerPager.startAutoSlide();
                    } else {
                        bannerPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int arg0) {
                    AppLog.logDebug("onPageSelected " + arg0);
                    pageIndicator.updateSelectedDot(arg0);
                    // Maps a pager position to a slide entry. For example, with 5 slides, position
                    // 507 shows entry 2's hint text.
                    int itemIndex = arg0 % slideProtocol.mData.size();
                    String title = slideProtocol.mData.get(itemIndex).hint_text;
                    bannerTitle.setText(title);
                }
            });
            bannerPager.setAdapter(new ImagePagerAdapter(slideProtocol, (BaseFragmentActivity) getActivity()));
            String title = slideProtocol.mData.get(0).hint_text;
            bannerTitle.setText(title);
            // Starts at count × 100, so the user can swipe both ways. With 5 slides this is
            // position 500, which maps to entry 0 and matches the title set just above.
            bannerPager.setCurrentItem(slideProtocol.mData.size() * 100);
            CommUtils.setupViewPager(bannerPager);

        } else {
            headerContainer.removeAllViews();
        }
    }

    /**
     * An empty or missing rtp falls back to "news_root". Pages are requested 20 at a time,
     * starting with page 1.
     */
    @Override
    public void loadData() {
        Bundle bundle = getArguments();
        String rtp = bundle.getString("data1");
        String title = bundle.getString("data2");
        String sRid = bundle.getString("data3");
        rtp = TextUtils.isEmpty(rtp) ? "news_root" : rtp;

        newsRequest = new UpCNGetNewsListBySelectedData();
        newsRequest.pno = 1;
        newsRequest.pse = "20";
        newsRequest.rid = title;

        recommendParams = new UpRecommendTripleData();
        recommendParams.rid = title;
        recommendParams.rtp = rtp;
        DebugLog.debug("srid", "", "srid2222=" + sRid);
        if (!TextUtils.isEmpty(sRid)) {
            recommendParams.rid = sRid;
        }
        loadFirstPage();
    }

    /**
     * Does nothing while a load-more is outstanding, but does not set loading itself. Each
     * protocol is created once, and data it already holds on construction is shown at once, before
     * the network refresh returns.
     */
    private void loadFirstPage() {
        if (!loading) {
            newsRequest.pno = 1;

            if (newsProtocol == null) {
                newsProtocol = new CNGetNewsListBySelectedPage(null, newsRequest, handler, (BaseFragmentActivity) getActivity());
                if (listAdapter != null && newsProtocol.datas != null && newsProtocol.datas.size() > 0) {
                    ArrayList<RecomBaseData> items = listAdapter.buildNewsItems(newsProtocol.datas);
                    pageItems.put(newsRequest.pno, items);
                }
                updateLoadState();
            }
            newsProtocol.refresh(newsRequest);

            if (slideProtocol == null) {
                slideProtocol = new RecommendSlideProtocol(null, recommendParams, handler, (BaseFragmentActivity) getActivity());
                if (slideProtocol.mData != null && slideProtocol.mData.size() > 0) {
                    showBanner();
                }
            }
            slideProtocol.refresh(recommendParams);
        }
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
        loadFirstPage();

    }

    @Override
    public void onRefresh() {
        // While a load-more is outstanding, the pull indicator is closed at once instead of
        // starting a second request.
        if (loading) {
            pullDownList.onRefreshComplete();
            return;
        }
        loadFirstPage();
    }

    @Override
    public void onLoadMore() {
        loadMore();
    }

    private boolean isRefreshing() {
        if (pullDownList.isRefreshing()) {
            return true;
        }
        return false;
    }

    protected void loadMore() {
        if (!hasMore) {
            pullDownList.onLoadMoreComplete();
            return;
        }
        if (!loading) {
            // pno moves forward before the request. It is moved back either on failure, in
            // handler, or when the page comes back short, in updateLoadState.
            newsRequest.pno++;
            loading = true;
            newsProtocol.refresh(newsRequest);
        }
    }

    /**
     * Must run only after newsProtocol exists. An empty response sets the footer to "no more" but
     * leaves hasMore and the current list untouched.
     */
    private void updateLoadState() {
        if (ListUtils.isNotEmpty(newsProtocol.datas)) {
            // A full page means more may follow. With pse "20", a page of 20 keeps hasMore true,
            // while a page of 7 ends paging.
            if (newsProtocol.datas.size() == Integer.valueOf(newsRequest.pse)) {
                footerTitle.setText(R.string.load_more);
                hasMore = true;
            } else {
                hasMore = false;
                footerTitle.setText(R.string.load_no_more);
            }
            rebuildItems();
            // Runs after rebuildItems, so the short page is still displayed. For example, a short
            // page 3 is shown, and then pno becomes 2.
            if (!hasMore && newsRequest.pno > 1) {
                newsRequest.pno--;
            }
            listAdapter.notifyDataSetChanged();
        } else {
            footerTitle.setText(R.string.load_no_more);
        }
    }


    /**
     * Lets a parent trigger a pull-to-refresh from code. It does nothing until initViews has
     * created pullDownList.
     */
    public void refreshFromTop() {
        if (pullDownList != null) {
            DebugLog.debug("newspulldown", "", "scrollToUpdate");
            pullDownList.scrollToUpdate();
        }
    }
}
