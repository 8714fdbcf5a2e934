/*
 * Shows a recommendation list made of an auto-sliding banner header and rows merged from paged
 * recommendation data. Setup either copies or takes the request data. Then loadData creates the
 * slide and triple protocols on first use, builds the header and binds the adapter. It also lets
 * clearData ask both protocols to refresh when their last success is older than the refresh
 * interval. Results arrive as messages on the handler, which caches each page in pageItems under
 * the current pno and rebuilds the flat items list; loadMore moves to the next page only while
 * hasMore is true and no request is pending. A collection listener swaps in rebuilt radio and
 * album collection rows, and enableFindMode discards all of this state.
 */
package com.chinamobile.cloudapp.cloud.layout;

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
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.PlaybackListener;
import cn.soltetro.utils.SerializationUtil;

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
 * 云推荐listView
 * 输入：UpRecommendTripleData  推荐数据
 */
public class CloudSecRecomListView extends BaseFindListView {
    protected static final String TAG = "CloudSecRecomListView";
    private static final int MSG_REFRESH = 1;
    private LinearLayout headerLayout;
    private TextView moreText;
    private BaseFragmentActivity activity;
    private RefreshCallback refreshCompleteListener;

    private CommonListAdapter adapter;
    private RecommendSlideProtocol slideProtocol;
    private RecommendTripleProtocol tripleProtocol;

    /**
     * Request parameters shared with both protocols; pno is the current page number, advanced by
     * loadMore, and pse is the page size used to decide whether another page exists.
     */
    private UpRecommendTripleData recommendData;

    /**
     * Flat list handed to the adapter: the cached pages from 1 up to the current pno in order,
     * with spacer items removed.
     */
    private ArrayList<RecomBaseData> items = new ArrayList<RecomBaseData>();
    /**
     * Page cache keyed by page number, so a refreshed page replaces its old entry instead of being
     * appended a second time.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageItems = new HashMap<Integer, ArrayList<RecomBaseData>>();
    private long lastSyncTime = 0;
    /**
     * Times of the last slide and triple responses that clearData compares with
     * CommUtils.REFRESH_INTERVAL; starting at 0 means the first check finds them stale and
     * requests data.
     */
    private long lastSlideTime = 0;
    private long lastTripleTime = 0;
    private SlideView pageIndicator;
    private ImageView[] indicatorDots;//滑动图片组的指示点

    /**
     * Receives the protocol results posted to this view's handler and applies them to the header,
     * the page cache and the list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops every message once the activity is finishing or find mode has nulled the
            // protocols and adapter, since the branches below use them.
            if (activity == null || activity.isFinishing()
                    || findMode) {
                return;
            }

            switch (msg.what) {
                case MSG_REFRESH:
                    loadData();
                    break;

                case RecommendSlideProtocol.MSG_WHAT_OK:
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    // A fresh result and an unchanged one both count as success, so the timestamp
                    // is updated and the banner rebuilt in either case.
                    lastSlideTime = System.currentTimeMillis();
                    showSlideBanner();
                    break;

                case RecommendTripleProtocol.MSG_WHAT_OK:
                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    loading = false;
                    lastTripleTime = System.currentTimeMillis();

                    if (adapter != null) {
                        // The fetched page is stored under the pno that was requested, replacing
                        // any older copy, before all pages are merged again.
                        pageItems.put(recommendData.pno, tripleProtocol.mData.dataList);
                        refreshList();
                    }
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                case RecommendTripleProtocol.MSG_WHAT_FAIL:// 没有更多数据了
                    loading = false;
                    // A failed page rolls pno back to the last page that loaded, so a failed fetch
                    // of page 3 leaves pno at 2 and the next loadMore asks for page 3 again; pno
                    // never drops below 1.
                    if (recommendData.pno > 1)
                        recommendData.pno--;
                    if (moreText != null)
                        moreText.setText("没有更多了");
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
                // These two codes only end the refresh and leave the list as it is, while 286
                // below also re-merges the cached pages.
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
                case 286:
                    if (adapter != null) {
                        refreshList();
                    }
                    if (refreshCompleteListener != null) {
                        refreshCompleteListener.onRefresh();
                    }
                    notifyLoadFailed();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs when the collection store changes; rebuilds the radio (dataType 1) and album (dataType
     * 2) collection rows in place, and pushes the list to the adapter only if at least one row was
     * replaced.
     */
    private PlaybackListener collectChangeListener = new PlaybackListener() {

        @Override
        public void onFinished() {
            boolean r1 = replaceCollectionAd("radio", 1);
            boolean r2 = replaceCollectionAd("album", 2);
            if (adapter != null && (r1 || r2)) {
                System.out.println("dev CollectChanged setList r1: " + r1 + " r2: " + r2);
                adapter.setRecomData(items);
            }
        }
    };

    /**
     * 有更多
     */
    private boolean hasMore = true;
    /**
     * 正在加载
     */
    private boolean loading = false;

    private CloudSecRecomListView(Context context) {
        super(context);
    }

    public CloudSecRecomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CloudSecRecomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法
     */
    public CloudSecRecomListView(Context context, UpRecommendTripleData oneData) {
        // Builds the view in code and loads data right away; the context must be a
        // BaseFragmentActivity because setup casts it.
        super(context);
        setup(context, oneData);
    }

    /**
     * 构造方法
     */
    public CloudSecRecomListView(Context context, UpRecommendTripleData oneData, boolean flag) {
        super(context);
        setup(context, oneData);
    }

    @Override
    public void enableFindMode() {
        super.enableFindMode();
        // Pending messages and the collection listener are removed first so no callback can reach
        // the adapter or protocols after they are nulled below.
        handler.removeCallbacksAndMessages(null);
        CollectionManager.unregisterListener(collectChangeListener);
        this.items.clear();
        // The adapter receives the emptied list before it is detached, so it shows nothing if it
        // is still referenced elsewhere.
        adapter.setRecomData(items);
        setAdapter(null);
        this.adapter = null;
        this.slideProtocol = null;
        this.tripleProtocol = null;
        this.collectChangeListener = null;
    }

    @Override
    public void bindAdapter() {
        // Forces a reload from page 1 whatever the refresh interval; it does nothing until
        // loadData has created both protocols.
        if (slideProtocol != null && tripleProtocol != null) {
            slideProtocol.refresh(recommendData);
            if (tripleProtocol != null) {
                // Setting pno back to 1 before the request stores the response as page 1, so
                // refreshList then merges only that page.
                recommendData.pno = 1;
                hasMore = true;
                loading = true;
                tripleProtocol.refresh(recommendData);
            }
        }
    }

    private void initHeader() {
        // Inflates the empty header container that showSlideBanner fills with the banner, or
        // leaves empty when there are no slides.
        headerLayout = (LinearLayout) activity.getLayoutInflater().inflate(
                R.layout.list_header_empty, this, false);
        this.addHeaderView(headerLayout);
    }

    private void showSlideBanner() {
        if (slideProtocol.mData.size() > 0) {
            // The old banner is removed and its pager stopped before a new one is built, so the
            // replaced pager's auto-slide does not keep running.
            headerLayout.removeAllViews();
            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }

            RelativeLayout slideBannerLayout = (RelativeLayout) activity
                    .getLayoutInflater().inflate(R.layout.home_header_layout,
                            this, false);
            slideBannerLayout.getLayoutParams().height = CommUtils.getSlideHeight();
            pageIndicator = (SlideView) slideBannerLayout
                    .findViewById(R.id.page_indicator);
            pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused,
                    R.drawable.ppt_page_indicator);
            pageIndicator.setTagImage(slideProtocol.mData.size());

            final TextView title = (TextView) slideBannerLayout.findViewById(R.id.title);

            headerLayout.addView(slideBannerLayout);

            // The pager is looked up through this list's view tree, which only works after the
            // banner has been added to the header just above.
            viewPager = (CustomViewpager) findViewById(R.id.viewpager);
            viewPager.setAutoSlide(true);
            viewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int arg0) {
                    AppLog.logDebug("onPageSelected " + arg0);
                    pageIndicator.updateSelectedDot(arg0);
                    updateTitle(title, arg0);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    AppLog.logDebug("onPageScrollStateChanged " + arg0);
                    // Auto-slide pauses while the user drags or the page settles, and resumes once
                    // the pager is idle again.
                    if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                        viewPager.startAutoSlide();
                    } else {
                        viewPager.stopAutoSlide();
                    }
                }
            });
            viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));
            // Starting at size * 100 leaves many positions on both sides of the start; positions
            // map back to a slide by modulo, as in updateTitle, so with 4 slides the start
            // position 400 is slide 0.
            viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
            CommUtils.initScrollView(viewPager);
        } else {
            headerLayout.removeAllViews();
        }
    }

    /**
     * Shows the hint text of the slide behind a pager position that can be far past the list size;
     * with 4 slides, position 402 gives index 2.
     */
    private void updateTitle(TextView title, int idx) {
        if (slideProtocol == null || slideProtocol.mData == null) {
            return;
        }
        ArrayList<RecommendSlideItem> list = slideProtocol.mData;
        int realIdx = idx % list.size();
        if (realIdx < 0 || realIdx >= list.size()) {
            return;
        }
        RecommendSlideItem item = list.get(realIdx);
        if (item != null) {
            title.setText(item.hint_text);
        }
    }

    /**
     * Creates one dot ImageView per slide, with 3dp of padding on the left and right, and marks
     * the first dot as selected.
     */
    private void initPageIndicators(ViewGroup pageNavigatioor) {
        pageNavigatioor.removeAllViews();
        int num = slideProtocol.mData.size();
        indicatorDots = new ImageView[num];
        int padding = CommUtils.dip2px(getContext(), 3.0f);
        for (int i = 0; i < num; i++) {
            ImageView dot = new ImageView(activity);
            dot.setPadding(padding, 0, padding, 0);
            indicatorDots[i] = dot;
            pageNavigatioor.addView(indicatorDots[i]);
        }
        selectIndicator(0);
    }

    // 设置当前显示的按钮
    private void selectIndicator(int curIdx) {
        // Does nothing until initPageIndicators has created the dots; the position is reduced
        // modulo the slide count, so raw pager positions can be passed.
        if (indicatorDots == null) {
            return;
        }
        for (int i = 0; i < indicatorDots.length; i++) {
            if (i != curIdx % slideProtocol.mData.size()) {
                CommUtils.setImageResource(indicatorDots[i],
                        R.drawable.ppt_page_indicator);
            } else {
                CommUtils.setImageResource(indicatorDots[i],
                        R.drawable.ppt_page_indicator_focused);
            }
        }
    }

    /************************
     * 重载自定义ListView的加载常用数据的方法
     ************************/

    /**
     * 设置全局数据
     */
    public void setup(Context context, UpRecommendTripleData oneData) {
        activity = (BaseFragmentActivity) context;
        // Works on a deep copy of the data, so later pno changes during paging do not alter the
        // caller's object; ensureData then covers a null copy.
        recommendData = (UpRecommendTripleData) SerializationUtil
                .deepCopy(oneData);
        DebugLog.debug("videorecom1", "", "mUpRecommendTripleData="
                + recommendData);
        ensureData();
        CommUtils.initScrollView(this);
        loadData();
    }

    public void setData(UpRecommendTripleData oneData, BaseFragmentActivity activity) {
        this.activity = activity;
        // Unlike setup, this keeps the caller's object itself, so paging changes pno on it too;
        // oneData must not be null since its rtp is read at once.
        this.recommendData = oneData;
        DebugLog.debug("videorecom1", "", "rtp=" + recommendData.rtp);
        CommUtils.initScrollView(this);
        loadData();
    }

    @Override
    public void loadData(Context context, UpRecommendTripleData oneData,
                         UpRankListData mUpRankData) {

        // Reinitialises from new data in the same way as setup; only the context and the recommend
        // data are read.
        activity = (BaseFragmentActivity) context;
        recommendData = (UpRecommendTripleData) SerializationUtil
                .deepCopy(oneData);
        ensureData();
        CommUtils.initScrollView(this);
        loadData();

    }

    private void ensureData() {
        // Substitutes a request with empty rtp and rid, so the protocols are never built with null
        // request data.
        if (recommendData == null) {
            recommendData = new UpRecommendTripleData();
            recommendData.rtp = "";
            recommendData.rid = "";
        }
    }

    /**
     * 加载列表数据
     */
    private void loadData() {
        // The protocols and adapter are created only once and then reused; later calls only
        // rebuild the header and list from what they already hold.
        if (slideProtocol == null) {
            slideProtocol = new RecommendSlideProtocol(null, recommendData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }
        initHeader();
        showSlideBanner();
        if (tripleProtocol == null) {
            tripleProtocol = new RecommendTripleProtocol(null, recommendData, handler, activity);
            tripleProtocol.setShowWaitDialogState(false);
        }
        if (adapter == null) {
            adapter = new CommonListAdapter(getContext());
        }
        // Seeds the cache with whatever the triple protocol already holds, so the list shows that
        // data while a new request is pending.
        pageItems.put(recommendData.pno, tripleProtocol.mData.dataList);
        refreshList();

        if (this.getAdapter() == null) {
            setAdapter(adapter);
        }
        // clearData then decides from the timestamps whether fresh slide and triple data must be
        // requested.
        clearData();
        CollectionManager.getInstance().addListener(collectChangeListener);
        setOnScrollListener(new OnScrollListener() {
            private int visibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemCount = getAdapter().getCount();
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                        && visibleEnd >= itemCount - 3) {
                    // 滚动到底部时不做处理
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Records the index just past the last visible row, which onScrollStateChanged
                // compares with the item count.
                visibleEnd = firstVisibleItem + visibleItemCount;
            }
        });
    }

    private void refreshList() {
        // Merging is skipped when the protocol's latest list is null or empty, which leaves the
        // previous items in place.
        if (tripleProtocol != null && tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0) {
            items.clear();
            for (int pno = 1; pno <= recommendData.pno; pno++) {  //合并所有page cache的数据
                ArrayList<RecomBaseData> item = pageItems.get(pno);
                if (item != null) {
                    items.addAll(item);
                }
            }
            // 过滤 type 为 3 的条目
            for (int j = 0; j < items.size(); ) {
                if (items.get(j).type == RecomBaseData.TypeSpace) {
                    items.remove(j);
                } else {
                    j++;
                }
            }
        }

        ArrayList<RecomBaseData> datas = pageItems.get(recommendData.pno);
        if (datas != null) {//分页不为空
            // A full page suggests another exists: with pse 10, a page of 10 rows keeps hasMore
            // true and a page of 7 sets it false.
            if (datas.size() >= recommendData.pse) {
                hasMore = true;//当前分页已满，有更多
            } else {
                hasMore = false;//当前分页不满，没有更多
            }
        } else {
            // With nothing cached for the current page, loadMore will not ask for another.
            hasMore = false;
        }

        if (moreText != null) {
            if (!hasMore) {
                moreText.setText("没有更多了");
            } else {
                moreText.setText("正在加载更多");
            }

        }
        adapter.setRecomData(items);
    }

    /**
     * 太久没有扫描,更新列表数据
     */
    @Override
    public void clearData() {
        // Re-requests each kind of data only when its last success is older than
        // CommUtils.REFRESH_INTERVAL; the triple request keeps the current pno, so it reloads the
        // last page reached rather than page 1.
        if (slideProtocol == null || tripleProtocol == null) {
            return;
        }

        long curTime = System.currentTimeMillis();
        if (curTime - lastSlideTime > CommUtils.REFRESH_INTERVAL) {
            slideProtocol.refresh(recommendData);
        }
        if (curTime - lastTripleTime > CommUtils.REFRESH_INTERVAL) {
            if (tripleProtocol != null) {
                loading = true;
                tripleProtocol.refresh(recommendData);
            }
        }
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback listener) {
        refreshCompleteListener = listener;
    }

    public void addMoreSetFooter() {
        // Needs activity to be set; the footer's own clicks are cleared while its headContent
        // child opens the preference screen.
        View footer = activity.getLayoutInflater().inflate(R.layout.list_foot_more_set, this, false);
        addFooterView(footer);
        footer.setOnClickListener(null);
        footer.findViewById(R.id.headContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPreference(v.getContext(), false);
            }
        });
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void resetData() {
        // Re-merges the cached pages without sending any request.
        refreshList();
    }

    /**
     * 更新收藏数据
     *
     * @param type       用于区别 radio或album
     * @param dataType   1 为 radio，2 为 album
     */
    private boolean replaceCollectionAd(String type, int dataType) {
        // Replaces the first RecomAdData row with a matching dataType and reports whether one was
        // found; later matches and all other rows stay as they are.
        boolean retId = false;
        for (int i = 0; i < items.size(); i++) {
            RecomBaseData item = items.get(i);
            if (item instanceof RecomAdData) {
                if (((RecomAdData) item).dataType == dataType) {
                    RecomAdData collectitem = buildCollectionAd(type,
                            dataType);
                    // Removing and then inserting at the same index keeps the row in its place in
                    // the list.
                    items.remove(i);
                    items.add(i, collectitem);
                    retId = true;
                    break;
                }
            }
        }

        return retId;
    }

    /**
     * Builds a TypeAd1 row with exactly three slots taken from the first three collected items of
     * the given type; with two collected radios it holds two converted entries and one blank
     * RadioCollectData.
     */
    private RecomAdData buildCollectionAd(String type, int dataType) {
        RecomAdData data = new RecomAdData();
        data.type = RecomBaseData.TypeAd1;
        data.dataType = dataType;
        ArrayList<CollectionBean> collected = CollectionManager.getInstance().listByType(
                SoltetroDbHelper.getInstance(getContext()), type);

        for (int index = 0; index < 3; index++) {
            ContentGeneralBaseData item = new ContentGeneralBaseData();
            if (index < collected.size()) {
                if (dataType == 1) {
                    item.data = collected.get(index).convert2RadioData();
                } else {
                    item.data = collected.get(index).convert2AlbumData();
                }
            } else {
                if (dataType == 1) {
                    item.data = new RadioCollectData();
                } else {
                    item.data = new AlbumCollectData();
                }

                // Only slots past the first blank one get an empty name: with one collected item,
                // slot 1 keeps its default name and slot 2 gets "".
                if (index > collected.size()) {
                    item.data.name = "";
                }
            }

            data.contentList.add(item);
        }

        return data;
    }

    public void loadMore() {
        // Asks for the next page only when the last page was full and no request is pending; pno
        // is raised first so the response is cached under the new page, and a failure lowers it
        // again in the handler.
        if (hasMore && !loading) {
            recommendData.pno++;
            loading = true;
            tripleProtocol.refresh(recommendData);
        }
    }
}
