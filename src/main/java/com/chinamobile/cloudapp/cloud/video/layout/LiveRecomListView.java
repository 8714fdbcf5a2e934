/*
 * Shows a live recommendation feed as a list: a header carousel of slides above paged
 * recommendation rows. Two protocol objects share one request object and post their results to a
 * single handler, which records load times and then either rebuilds the carousel or stores the
 * returned page and rebuilds the list. Pages are cached by page number and joined, with spacers
 * before titles, on each rebuild. loadNextPage advances the page number and a failed page rolls it
 * back. A collection listener swaps in radio and album cards read from the local database, and
 * enableFindMode tears the feed down.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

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
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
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
 * 直播推荐列表
 */
public class LiveRecomListView extends BaseFindListView {
    private BaseFragmentActivity activity;
    private LinearLayout headerLayout;
    private SlideView indicator;
    /**
     * Dot images built by initIndicators, one per slide; selectIndicator does nothing while this
     * is null.
     */
    private ImageView[] indicators;
    private CommonListAdapter adapter;
    private TextView moreText;
    private RefreshCallback refreshCompleteListener;
    private RecommendSlideProtocol slideProtocol;
    private RecommendTripleProtocol tripleProtocol;

    private ArrayList<RecomBaseData> items = new ArrayList<>();
    /**
     * Page number to that page's items, so rebuildList can join pages 1 through the current page
     * in order.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageData = new HashMap<>();
    private static final int MSG_REFRESH = 1;
    private UpRecommendTripleData requestData;
    private long lastUpdateTime = 0;
    /**
     * Millis of the last successful slide and list loads; clearData compares them against
     * DEFAULT_TTL, and starting at 0 makes the first check count as expired.
     */
    private long lastSlideTime = 0;
    private long lastListTime = 0;
    /**
     * Together these gate loadNextPage: a new page is requested only when the last page was full
     * and no request is in flight.
     */
    private boolean hasMore = true;
    private boolean loading = false;

    protected static final String TAG="LiveRecomListView";

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // While find mode is set, every message, MSG_REFRESH included, is dropped, so results
            // arriving after enableFindMode cannot touch the nulled protocols.
            if (!findMode) {
            switch (msg.what) {
                // 轮播数据已加载
                case RecommendSlideProtocol.MSG_WHAT_OK:
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    lastSlideTime = System.currentTimeMillis();
                    setupSlide();
                    break;
                // 列表页数据已加载
                case RecommendTripleProtocol.MSG_WHAT_OK:
                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    loading = false;
                    lastListTime = System.currentTimeMillis();
                    if (adapter != null) {
                        // The response is filed under the page number that was requested, so a
                        // next-page result extends the list rather than replacing it.
                        pageData.put(requestData.pno, tripleProtocol.mData.dataList);
                        rebuildList();
                    }
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case 286:
                    // Rebuilds from the cached pages without storing new data.
                    if (adapter != null) {
                        rebuildList();
                    }
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case 287:
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case 288:
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                // 没有更多页
                case RecommendTripleProtocol.MSG_WHAT_FAIL:
                    loading = false;
                    // Page 1 never rolls back; a failed later page is undone so the same page
                    // number is asked for again next time.
                    if (requestData.pno>1) {
                        requestData.pno--;
                    }
                    if (moreText != null) {
                        moreText.setText("没有更多了");
                    }
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case MSG_REFRESH:
                    loadData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
            }
        }
    };

    private void initRequestData(){
        requestData = new UpRecommendTripleData();
        // Creates a fresh request with fixed rtp and empty rid; it replaces any earlier request
        // object, and both protocols are built against this one.
        requestData.rtp = "play_root";
        requestData.rid = "";
    }

    private LiveRecomListView(Context context) {
        super(context);
    }

    public LiveRecomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRecomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveRecomListView(Context context, UpRecommendTripleData requestData) {
        super(context);
        bind(context, requestData);
    }

    public LiveRecomListView(Context context, UpRecommendTripleData requestData, boolean bFresh) {
        super(context);
        bind(context, requestData);
    }

    @Override
    public void enableFindMode() {
        super.enableFindMode();
        // Clears pending handler work and the collection listener before the adapter and protocols
        // are nulled, so no callback reaches them afterwards.
        handler.removeCallbacksAndMessages(null);
        CollectionManager.unregisterListener(collectChangeListener);
        items.clear();
        adapter.setRecomData(items);
        setAdapter(null);
        adapter = null;
        slideProtocol = null;
        tripleProtocol = null;
        collectChangeListener = null;
    }

    @Override
    public void bindAdapter() {
        // Acts only after loadData has created both protocols; the list restarts at page 1 with
        // hasMore reset and loading marked until the handler answers.
        if (slideProtocol != null && tripleProtocol != null) {
            slideProtocol.refresh(requestData);
            //初始化三列推荐
            if (tripleProtocol != null) {

                requestData.pno = 1;
                hasMore = true;
                loading = true;
                tripleProtocol.refresh(requestData);
            }
        }
    }

    private void initHeader() {
        // An empty container added as a list header; setupSlide refills it each time slide data
        // arrives.
        headerLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_header_empty, this, false);
        addHeaderView(headerLayout);
    }

    private void setupSlide() {
        // Assumes slideProtocol and its data exist; with no slides the header is emptied and no
        // pager is built.
        if (slideProtocol.mData.size() > 0) {

            headerLayout.removeAllViews();
            // The previous pager's auto slide is stopped before the header is rebuilt, so it does
            // not keep running after its views are discarded.
            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }

            RelativeLayout relativeLayout = (RelativeLayout) activity.
                    getLayoutInflater().inflate(R.layout.home_header_layout, this, false);
            relativeLayout.getLayoutParams().height = CommUtils.getSlideHeight();
            indicator = (SlideView) relativeLayout.findViewById(R.id.page_indicator);

            indicator.setDotDrawables(R.drawable.ppt_page_indicator_focused,
                    R.drawable.ppt_page_indicator);
            indicator.setTagImage(slideProtocol.mData.size());
            final TextView titleView = (TextView) relativeLayout.findViewById(R.id.title);
            setTitleText(titleView, 0);
            headerLayout.addView(relativeLayout);
            viewPager = (CustomViewpager) findViewById(R.id.viewpager);
            viewPager.setAutoSlide(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    AppLog.logDebug("onPageScrollStateChanged " + arg0);
                    // State 0 is idle: auto slide resumes when the pager settles and pauses while
                    // the user drags it.
                    if (arg0 == 0) {
                        viewPager.startAutoSlide();
                    }else {
                        viewPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int arg0) {
                    AppLog.logDebug("onPageSelected " + arg0);
                    indicator.updateSelectedDot(arg0);
                    setTitleText(titleView, arg0);
                }
            });

            viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));//设置viewPager的适配器

            // Starts on a large multiple of the slide count so the pager can scroll backwards;
            // with 5 slides it opens on item 500, and 500 % 5 = 0 shows the first slide and title.
            viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
            CommUtils.setupViewPager(viewPager);
        } else {
            headerLayout.removeAllViews();
        }
    }

    private void setTitleText(TextView titleView, int pos) {
        if (slideProtocol == null || slideProtocol.mData == null)
            return;
        ArrayList<RecommendSlideItem> datas = slideProtocol.mData;
        // Maps a raw pager position onto a slide index, e.g. position 503 with 5 slides gives
        // slide 3; the range check guards against negative positions, since Java's % keeps the
        // sign.
        int realPos = pos % datas.size();
        if (realPos<0 || realPos >= datas.size())
            return;
        RecommendSlideItem item = datas.get(realPos);
        if (item != null) {
            titleView.setText(item.hint_text);
        }
    }

    private void initIndicators(ViewGroup indicatorLayout) {
        indicatorLayout.removeAllViews();
        int count = slideProtocol.mData.size();
        indicators = new ImageView[count];

        // 3dp of horizontal padding on each side of every dot.
        int padding = CommUtils.dip2px(getContext(), 3.0F);

        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setPadding(padding, 0, padding, 0);
            indicators[i] = imageView;
            indicatorLayout.addView(indicators[i]);
        }
        selectIndicator(0);
    }

    public void bind(Context activity, UpRecommendTripleData requestData) {
        // The context must be a BaseFragmentActivity, because the cast fails for any other
        // context; its inflater builds the header and footer views.
        this.activity = (BaseFragmentActivity) activity;
        initRequestData();
        CommUtils.setupListView(this);
        loadData();
    }

    @Override
    public void loadData(Context activity, UpRecommendTripleData header, UpRankListData adapterData) {
        this.activity = (BaseFragmentActivity) activity;
        initRequestData();
        CommUtils.setupListView(this);
        loadData();
    }

    private void loadData() {
        // Protocols are created once and reused; both get the shared request and the handler,
        // which receives their results.
        if (slideProtocol == null) {
            slideProtocol = new RecommendSlideProtocol(null, requestData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }

        initHeader();
        // The slide and list are first drawn from whatever data the protocols already hold, before
        // any refresh returns.
        setupSlide();

        if (tripleProtocol == null) {
            tripleProtocol = new RecommendTripleProtocol(null, requestData, handler, activity);
            tripleProtocol.setShowWaitDialogState(false);
        }
        if (adapter == null) {
            adapter = new CommonListAdapter(getContext());
        }
        pageData.put(requestData.pno, tripleProtocol.mData.dataList);
        rebuildList();
        if (getAdapter() == null) {
            setAdapter(adapter);
        }
        // Triggers network refreshes only for data older than DEFAULT_TTL, marking the list as
        // loading if it refreshes.
        clearData();

        CollectionManager.getInstance().addListener(collectChangeListener);

        setOnScrollListener(new OnScrollListener() {

            private int visibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = getAdapter().getCount() - 3;

                if (SCROLL_STATE_IDLE == scrollState) {
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                visibleEnd = firstVisibleItem + visibleItemCount;

            }
        });
    }

    private void rebuildList() {
        // Items are only rebuilt when the latest list response has rows; otherwise the earlier
        // contents are kept.
        if (tripleProtocol != null
                && tripleProtocol.mData.dataList != null
                && tripleProtocol.mData.dataList.size() > 0) {
            items.clear();
            // Joins pages in page order, e.g. with pno 2 and two cached pages of 10, items ends up
            // holding 20 rows.
            for (int i=1;i<=requestData.pno;i++) {
                ArrayList<RecomBaseData> tmpData = pageData.get(i);
                if (tmpData != null) {
                    items.addAll(tmpData);
                }
            }
            //移除类型为3的条目
            for (int i=0;i<items.size();) {
                RecomBaseData itemData = items.get(i);
                if (itemData.type == RecomBaseData.TypeSpace) {
                    items.remove(i);
                    continue;
                }
                i++;
            }
        }
        ArrayList<RecomBaseData> currPageData = pageData.get(requestData.pno);
        if (currPageData != null) {
            // A page holding at least pse rows is treated as full, so another may follow; with pse
            // 10, a page of 7 rows ends paging.
            if (currPageData.size() >= requestData.pse) {
                hasMore = true;
            } else {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
        if (moreText != null) {
            if (!hasMore) {
                moreText.setText("没有更多了");
            } else {
                moreText.setText("正在加载更多");
            }
        }
        ArrayList<RecomBaseData> tmpData = new ArrayList<>();
        // A spacer goes before each title row; indexOf finds the row's first position, and the
        // flag marks whether that row opens the list.
        for(RecomBaseData recomBaseData : items){
            int index = items.indexOf(recomBaseData);
            if(recomBaseData.type == RecomBaseData.TypeTitle){
                addSpace(tmpData, index == 0);
            }
            tmpData.add(recomBaseData);
        }
        items.clear();
        items.addAll(tmpData);
        adapter.setRecomData(items);
    }

    @Override
    public void clearData() {
        // Each protocol refreshes on its own expiry, so a fresh slide load does not stop a stale
        // list from reloading.
        if (slideProtocol != null && tripleProtocol != null) {
            long systemTime = System.currentTimeMillis();
            if (systemTime - lastSlideTime > CommUtils.DEFAULT_TTL) {
                slideProtocol.refresh(requestData);
            }

            if (systemTime - lastListTime > CommUtils.DEFAULT_TTL) {
                if (tripleProtocol != null) {
                    loading = true;
                    tripleProtocol.refresh(requestData);
                }
            }

        }
    }

    @Override
    public void resetData() {
        // Rebuilds only from pages already cached and makes no request.
        rebuildList();
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback callback) {
        refreshCompleteListener = callback;
    }

    private void selectIndicator(int index) {
        if (indicators == null)
            return;

        int count = indicators.length;

        for (int i = 0; i < count; i++) {
            // The given position is reduced modulo the slide count, matching the raw pager
            // positions passed in.
            if (i == index % slideProtocol.mData.size()) {
                CommUtils.setImageResource(indicators[i],
                        R.drawable.ppt_page_indicator_focused);
            } else {
                CommUtils.setImageResource(indicators[i],
                        R.drawable.ppt_page_indicator);
            }

        }
    }

    public void initFooter() {
        View footView = activity.getLayoutInflater().inflate(R.layout.list_foot_more_set, this, false);
        addFooterView(footView);
        // The footer itself gets no click handler; only the headContent view inside it opens
        // preferences.
        footView.setOnClickListener(null);
        footView.findViewById(R.id.headContent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPreference(v.getContext(), false);
            }
        });
    }


    @Override
    public void onDataEmpty() {
    }

    /**
     * 加载下一页数据
     */
    public void loadNextPage(){
        if (hasMore && !loading) {
            // The page number advances before the request, so the handler files the reply under
            // it; MSG_WHAT_FAIL steps it back.
            requestData.pno++;
            loading = true;
            tripleProtocol.refresh(requestData);
        }
    }

    private PlaybackListener collectChangeListener = new PlaybackListener() {
        @Override
        public void onFinished() {
            // Both card types are rebuilt; radio uses dataType 1 and album uses dataType 2.
            boolean r1 = replaceCollectionAd("radio", 1);
            boolean r2 = replaceCollectionAd("album", 2);
            // The adapter is refreshed only when a card was actually replaced.
            if (adapter != null && (r1 || r2)) {
                System.out.println("dbg CollectChanged setList r1: "+r1+" r2: "+r2);
                adapter.setRecomData(items);
            }
        }
    };

    private boolean replaceCollectionAd(String tableName, int dataType) {
        // Only the first ad card whose dataType matches is replaced, and the new card keeps its
        // position in the list; false means no such card was present.
        for (int i = 0; i < items.size(); i++) {
            RecomBaseData itemData = items.get(i);
            if (itemData instanceof RecomAdData && ((RecomAdData) itemData).dataType == dataType) {
                RecomAdData newOne = buildCollectionAd(tableName, dataType);
                items.remove(i);
                items.add(i, newOne);
                return true;
            }
        }
        return false;
    }

    private RecomAdData buildCollectionAd(String tableName, int dataType) {
        RecomAdData adData = new RecomAdData();
        adData.type = RecomBaseData.TypeAd1;
        adData.dataType = dataType;

        ArrayList<CollectionBean> list = CollectionManager.getInstance().listByType(
                SoltetroDbHelper.getInstance(getContext()), tableName);

        // Always fills exactly three entries: stored collections first, then empty radio or album
        // placeholders.
        for (int i = 0; i < 3; i++) {
            ContentGeneralBaseData contentData = new ContentGeneralBaseData();
            if (i < list.size()) {
                // dataType 1 converts to radio data; any other value converts to album data.
                if (dataType == 1) {
                    contentData.data = list.get(i).convert2RadioData();
                } else {
                    contentData.data = list.get(i).convert2AlbumData();
                }
            } else {
                if (dataType == 1) {
                    contentData.data = new RadioCollectData();
                } else {
                    contentData.data = new AlbumCollectData();
                }
                // Only placeholders after the first one get an empty name; with one stored item,
                // slot 1 keeps its default name and slot 2 gets "".
                if (i > list.size()) {
                    contentData.data.name = "";
                }
            }
            adData.contentList.add(contentData);
        }

        return adData;
    }
}
