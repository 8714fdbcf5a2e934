/*
 * Shows the music recommendation page: a carousel header fed by RecommendSlideProtocol and a paged
 * item list fed by RecommendTripleProtocol. Each successful or unchanged triple response is stored
 * in pageDataMap under its page number, and refreshDataList joins pages 1 to the current page into
 * dataList for the adapter. The slide response rebuilds the header through bindSlideHeader. Both
 * protocols report to one handler, and clearData sends a new request for each only when its last
 * response is older than CommUtils.REFRESH_INTERVAL. A CollectionManager listener swaps certain ad
 * rows for the user's saved radios or albums. initWithContext or loadData must run before the
 * other methods.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumCollectData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RadioCollectData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlaybackListener;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFindListView;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.CustomViewpager;
import com.chinamobile.cloudapp.lib.ImagePagerAdapter;
import com.chinamobile.cloudapp.lib.RefreshCallback;
import com.chinamobile.cloudapp.lib.SlideView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 音乐界面的推荐页面
 *
 */
public class MusicRecomListView extends BaseFindListView {

    protected final static String TAG = "MusicRecomListView";
    private final static int MSG_SETUP = 1;

    private BaseFragmentActivity activity;
    private CommonListAdapter adapter;

    private LinearLayout headerContainer;
    private RefreshCallback refreshListener;

    private RecommendSlideProtocol slideProtocol;
    private RecommendTripleProtocol tripleProtocol;

    /**
     * Separate request objects for the carousel and the list; only tripleRequest's page number pno
     * changes while paging.
     */
    private UpRecommendTripleData slideRequest, tripleRequest;

    private ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
    /**
     * Maps a page number to that page's item list, which is the list object taken from the
     * protocol; refreshDataList joins the stored pages in order.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageDataMap =
            new HashMap<Integer, ArrayList<RecomBaseData>>();
    private TextView footerText;
    private TextView slideTitle;
    private long lastRefreshTime = 0;
    /**
     * Times of the last slide and triple responses; they start at 0, so the first clearData always
     * requests both.
     */
    private long lastSlideTime = 0;
    private long lastTripleTime = 0;
    private ImageView[] indicators;
    private SlideView slideView;

    /**
     * All messages are dropped in find mode. The triple page's MSG_WHAT_OK and
     * MSG_WHAT_DATA_NOT_CHANGE store the current page, its MSG_WHAT_FAIL ends paging, and the
     * slide page's codes are slide results.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (findMode) {
                return;
            }

            switch (msg.what) {
                case MSG_SETUP:
                    setupProtocols();
                    break;
                case RecommendTripleProtocol.MSG_WHAT_OK:
                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    loading = false;
                    lastTripleTime = System.currentTimeMillis();
                    if (adapter != null) {
                        // Keyed by the page that was requested, so a response for page 2 sits
                        // beside page 1 rather than replacing it.
                        pageDataMap.put(tripleRequest.pno, tripleProtocol.mData.dataList);
                        refreshDataList();
                    }

                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case RecommendTripleProtocol.MSG_WHAT_FAIL:
                    loading = false;
                    // Rolls back the failed page so the next request asks for it again, and page 1
                    // is never decremented: with pno 3, a failure leaves pno 2.
                    if (tripleRequest.pno > 1) {
                        tripleRequest.pno--;
                    }
                    if (footerText != null) {
                        footerText.setText("没有更多了");
                    }

                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case RecommendSlideProtocol.MSG_WHAT_OK:
                    {
                        lastSlideTime = System.currentTimeMillis();
                        bindSlideHeader();
                    }
                    break;
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    lastSlideTime = System.currentTimeMillis();
                    break;

                // Codes 287 and 288 only notify the callback; 286 also rebuilds the list from the
                // stored pages.
                case 287:
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case 288:
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;

                case 286:
                    if (adapter != null) {
                        refreshDataList();
                    }

                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private PlaybackListener collectListener = new PlaybackListener() {

        @Override
        public void onFinished() {

            // Type 1 rows take saved radios and type 2 rows take saved albums; the adapter is
            // updated only when at least one row was replaced.
            boolean r1 = replaceAdWithCollection("radio", 1);
            boolean r2 = replaceAdWithCollection("album", 2);

            if (adapter != null &&
                    (r1 || r2)) {
                System.out.println("dev CollectChanged setList r1: " + r1 + " r2: " + r2);
                adapter.setRecomData(dataList);
            }
        }

    };

    public MusicRecomListView(Context context, UpRecommendTripleData requestData) {
        super(context);
        initWithContext(context, requestData);
    }

    public MusicRecomListView(Context context, UpRecommendTripleData requestData, boolean flag) {
        super(context);

        initWithContext(context, requestData);
    }

    private MusicRecomListView(Context context) {
        super(context);
    }

    /**
     * Does no setup; loadData must be called before the list is used.
     */
    public MusicRecomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicRecomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void enableFindMode() {
        super.enableFindMode();
        // Drops any queued protocol results or MSG_SETUP, so nothing runs against the fields
        // cleared below.
        handler.removeCallbacksAndMessages(null);
        CollectionManager.unregisterListener(collectListener);

        dataList.clear();
        // The adapter is emptied before it is detached and released.
        adapter.setRecomData(dataList);
        setAdapter(null);

        adapter = null;
        // With both protocols null, bindAdapter and clearData do nothing from now on.
        slideProtocol = null;
        tripleProtocol = null;
        collectListener = null;
    }

    @Override
    public void bindAdapter() {
        if (slideProtocol != null && tripleProtocol != null) {
            slideProtocol.refresh(slideRequest);
            if (tripleProtocol != null) {
                // A full reload starts paging again at page 1 and assumes more pages until
                // refreshDataList finds otherwise.
                tripleRequest.pno = 1;
                hasMore = true;
                loading = true;
                tripleProtocol.refresh(tripleRequest);
            }
        }
    }

    private void addHeaderPlaceholder() {
        // Inflated without attaching so it can be added as a list header; it remains the fixed
        // container that bindSlideHeader fills or empties.
        headerContainer = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.list_header_empty,
                MusicRecomListView.this, false);
        addHeaderView(headerContainer);
    }

    private void bindSlideHeader() {
        // Without slide items the header is emptied, so no old carousel stays on screen.
        if (slideProtocol.mData.size() > 0) {
            headerContainer.removeAllViews();
            if (viewPager != null) {
                // Stops the old pager's auto-slide before dropping it, since a new pager replaces
                // it below.
                viewPager.stopAutoSlide();
                viewPager = null;
            }


            RelativeLayout headerTopView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.home_header_layout, MusicRecomListView.this, false);
            slideTitle = (TextView) headerTopView.findViewById(R.id.title);
            headerTopView.getLayoutParams().height = CommUtils.getSlideHeight();
            slideView = (SlideView) headerTopView.findViewById(R.id.page_indicator);
            slideView.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            slideView.setTagImage(slideProtocol.mData.size());
            headerContainer.addView(headerTopView);

            viewPager = (CustomViewpager) findViewById(R.id.viewpager);
            viewPager.setAutoSlide(true);
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    AppLog.logDebug("onPageSelected " + i);
                    slideView.updateSelectedDot(i);
                    // The page index wraps onto the slide list: with 4 slides, page 401 shows the
                    // title of slide 1.
                    slideTitle.setText(slideProtocol.mData.get(i % slideProtocol.mData.size()).hint_text);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    AppLog.logDebug("onPageScrollStateChanged " + i);
                    // State 0 is ViewPager's idle state, so auto-slide resumes when the pager
                    // comes to rest and pauses while it is dragged or settling.
                    if (i == 0) {
                        viewPager.startAutoSlide();
                    } else {
                        viewPager.stopAutoSlide();
                    }
                }
            });
            viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));
            // Starts at a multiple of the slide count, so index modulo count is 0 and the first
            // title set next matches the shown page; with 4 slides this is page 400.
            viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
            slideTitle.setText(slideProtocol.mData.get(0).hint_text);
            CommUtils.setupViewPager(viewPager);

        } else {
            headerContainer.removeAllViews();
        }
    }

    private void initIndicators(ViewGroup parentView) {
        parentView.removeAllViews();
        // One indicator per slide, with 3 dp of padding on each side; the first one is marked.
        int size = slideProtocol.mData.size();
        indicators = new ImageView[size];
        int padding = CommUtils.dip2px(getContext(), 3f);
        for (int i = 0; i < size; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setPadding(padding, 0, padding, 0);
            indicators[i] = imageView;
            parentView.addView(indicators[i]);
        }
        updateIndicator(0);
    }

    // ------------------------------初始化-----------------------------------------------

    public void initWithContext(Context context, UpRecommendTripleData requestData) {

        // The context must be a BaseFragmentActivity, or this cast throws ClassCastException.
        activity = (BaseFragmentActivity) context;
        // The requests must exist before setupProtocols hands them to the protocols.
        initRequests();
        CommUtils.initListView(this);

        setupProtocols();
    }

    @Override
    public void loadData(Context context, UpRecommendTripleData data, UpRankListData rankData) {

        activity = (BaseFragmentActivity) context;
        initRequests();
        CommUtils.initListView(this);
        setupProtocols();
    }

    private void initRequests() {
        tripleRequest = new UpRecommendTripleData();
        // Both requests use the same rtp and an empty rid; new objects are made on each call, so
        // any earlier page position is lost.
        tripleRequest.rtp = "music_root_con";
        tripleRequest.rid = "";
        slideRequest = new UpRecommendTripleData();
        slideRequest.rtp = "music_root_con";
        slideRequest.rid = "";
    }

    /**
     * hasMore is recomputed by refreshDataList; loading is true from each triple request until its
     * result or failure reaches the handler.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    private void setupProtocols() {

        // Only the title view of this load-more row is stored, as footerText, which
        // refreshDataList and the failure branch switch between the loading and no-more messages.
        SearchMoreData data = new SearchMoreData();
        data.type = RecomBaseData.TypeRecommendMore;
        data.title = "正在加载更多";

        RecomMoreHolder holder = new RecomMoreHolder(getContext(), null, data);
        footerText = (TextView) holder.itemView.findViewById(R.id.title);
        holder.bind(data);

        holder.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoadMore();
            }
        });

        // Each protocol is created once and reports to the shared handler without a wait dialog.
        if (slideProtocol == null) {
            slideProtocol = new RecommendSlideProtocol(null, slideRequest, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }

        addHeaderPlaceholder();
        // Fills the header from whatever slide data the protocol already holds, before any reply
        // arrives.
        bindSlideHeader();

        if (tripleProtocol == null) {
            tripleProtocol = new RecommendTripleProtocol(null, tripleRequest, handler, activity);
            tripleProtocol.setShowWaitDialogState(false);
        }
        if (adapter == null) {
            adapter = new CommonListAdapter(getContext());
        }

        // Maps the current page to the triple protocol's list, so refreshDataList can show the
        // data it already holds at once.
        pageDataMap.put(tripleRequest.pno, tripleProtocol.mData.dataList);

        refreshDataList();
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        // Sends both requests, each subject to the refresh interval.
        clearData();

        CollectionManager.getInstance().addListener(collectListener);

        setOnScrollListener(new OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 滚动到底自动加载数据
                int totalItemCount = getAdapter().getCount();
                // When scrolling stops, more is loaded once the position past the last visible row
                // is within 3 of the count from getAdapter(), which includes header and footer
                // rows when the list has any; with 20 rows, 17 or more triggers it and 16 does
                // not.
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem >= totalItemCount - 3) {
                        onLoadMore();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Index one past the last visible row.
                lastVisibleItem = firstVisibleItem + visibleItemCount;
            }
        });
    }

    private void refreshDataList() {

        // Only a non-empty latest triple list rebuilds dataList, so an empty response keeps what
        // is shown.
        if (tripleProtocol != null
                && tripleProtocol.mData.dataList != null
                && tripleProtocol.mData.dataList.size() > 0) {
            dataList.clear();
            // Pages are joined in order from 1 to the current pno, and a page never received is
            // skipped.
            for (int i = 1; i <= tripleRequest.pno; i++) {
                ArrayList<RecomBaseData> list = pageDataMap.get(i);
                if (list != null) {
                    dataList.addAll(list);
                }
            }

            // The index advances only when nothing was removed, so adjacent TypeSpace rows are all
            // removed.
            for(int i=0;i<dataList.size();) {
                if(dataList.get(i).type ==RecomBaseData.TypeSpace) {
                    dataList.remove(i);
                } else {
                    i++;
                }
            }
        }
        ArrayList<RecomBaseData> list = pageDataMap.get(tripleRequest.pno);
        if (list != null) {
            // A full page means more may follow: with pse 10, a page of 10 sets hasMore and a page
            // of 7 clears it; a missing page clears it too.
            if (list.size() >= tripleRequest.pse) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
        if (footerText != null) {
            if (!hasMore) {
                footerText.setText("没有更多了");
            } else {
                footerText.setText("正在加载更多");
            }
        }

        // Runs even when dataList was not rebuilt, so adapter must be non-null on every path that
        // reaches here.
        adapter.setRecomData(dataList);
    }

    @Override
    public void clearData() {

        if (slideProtocol != null && tripleProtocol != null) {

            long currentTime = System.currentTimeMillis();
            // The first call always passes, because the stored times start at 0.
            if (currentTime - lastSlideTime > CommUtils.REFRESH_INTERVAL) {
                slideProtocol.refresh(slideRequest);
            }

            if (currentTime - lastTripleTime > CommUtils.REFRESH_INTERVAL) {
                if (tripleProtocol != null) {
                    loading = true;
                    tripleProtocol.refresh(tripleRequest);
                }
            }
        }
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback listener) {
        refreshListener = listener;
    }

    private void updateIndicator(int i) {
        if (indicators != null) {
            for (int j = 0; j < indicators.length; j++) {
                // Marks the indicator for page i modulo the slide count: with 4 slides, page 5
                // marks indicator 1.
                if (j == i % slideProtocol.mData.size()) {
                    CommUtils.setImageBackground(indicators[j], R.drawable.ppt_page_indicator_focused);
                } else {
                    CommUtils.setImageBackground(indicators[j], R.drawable.ppt_page_indicator);
                }
            }
        }
    }

    public void addFooterMore() {
        View footer = activity.getLayoutInflater().inflate(R.layout.list_foot_more_set, this, false);
        addFooterView(footer);
        // Only the headContent view inside the footer opens the preferences.
        footer.setOnClickListener(null);
        footer.findViewById(R.id.headContent).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNavigator.openPreference(v.getContext(), false);
            }
        });
    }

    @Override
    public void resetData() {
        // Rebuilds the list from the pages already stored, without sending a request.
        refreshDataList();
    }


    //------------------------添加收藏显示-----------------------------------------------

    //把指定的ad替换成收藏的数据。
    //mediaType: 收藏媒体类型 radio为电台，album为专辑
    //type: 广告类型，1为收藏电台，2为收藏专辑
    private boolean replaceAdWithCollection(String mediaType, int type) {
        boolean ret = false;
        // Only the first ad row with a matching dataType is replaced, at the same index; the
        // return value tells whether a row was replaced.
        for (int i = 0; i < dataList.size(); i++) {
            RecomBaseData recomData = dataList.get(i);
            if (recomData instanceof RecomAdData) {
                RecomAdData adData = (RecomAdData) recomData;
                if (adData.dataType == type) {
                    RecomAdData collectionAd = buildCollectionAd(mediaType, type);
                    dataList.remove(i);
                    dataList.add(i, collectionAd);
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    //从当前收藏数据生成3个广告
    //type: 广告类型，1为收藏电台，2为收藏专辑
    private RecomAdData buildCollectionAd(String mediaType, int type) {
        RecomAdData adData = new RecomAdData();
        adData.type = RecomBaseData.TypeAd1;
        adData.dataType = type;

        // Reads the saved items of the given media type from the app database.
        ArrayList<CollectionBean> list = CollectionManager.getInstance()
                .listByType(SoltetroDbHelper.getInstance(getContext()), mediaType);

        //广告位数目
        int count = 3;
        // Always builds three entries: saved items fill the first slots, converted to radio data
        // for type 1 and album data otherwise, and the remaining slots get new empty objects of
        // the same kind.
        for (int i = 0; i < count; i++) {
            ContentGeneralBaseData content = new ContentGeneralBaseData();
            if (i < list.size()) {
                if (type == 1) {
                    content.data = list.get(i).convert2RadioData();
                } else {
                    content.data = list.get(i).convert2AlbumData();
                }
            } else {
                if (type == 1) {
                    content.data = new RadioCollectData();
                } else {
                    content.data = new AlbumCollectData();
                }

                // Only placeholders after the first get an empty name: with one saved item, slot 1
                // keeps its new object's name and slot 2 is given an empty one.
                if (i > list.size()) {
                    content.data.name = "";
                }
            }

            adData.contentList.add(content);
        }

        return adData;
    }



    public void onLoadMore() {
    }

    @Override
    public void onDataEmpty() {

    }


}
