/*
 * Builds a recommendation list whose header holds an auto-sliding image banner and whose rows mix
 * paged recommendation content with ad sections. Three protocol objects (slide, ad and paged
 * recommend) each post their results as messages to one Handler. The Handler stamps refresh times
 * and stores each recommend page under its page number in pageCache. It then calls rebuildItems,
 * which joins every cached page and the ads into items for the adapter. loadData must run first,
 * because it creates the protocols, header and adapter that the other methods read; clearData then
 * starts refreshes, throttled by CommUtils.REFRESH_INTERVAL. A collection listener swaps
 * collection rows in place, and enableFindMode tears all of this down.
 */
package com.chinamobile.cloudapp.lib;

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
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioCollectData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.RecommendAdTripleProtocol;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlaybackListener;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.SerializationUtil;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.CollectionBean;

import java.util.ArrayList;
import java.util.HashMap;

public class FindRecomListView extends BaseFindListView {
    protected static final String TAG = "FindRecomListView";
    private static final int MSG_LOAD = 1;
    /**
     * Dot indicator inside the banner; it is replaced each time setupSlideBanner inflates a new
     * banner.
     */
    private SlideView slideView;
    private BaseFragmentActivity activity;
    private RecommendSlideProtocol slideProtocol;
    /**
     * Banner request, kept as a separate object from recomRequestData, so raising pno for paging
     * is done on recomRequestData alone.
     */
    private UpRecommendTripleData slideRequestData;
    private RecommendAdTripleProtocol adProtocol;
    /**
     * Created in loadData with rtp "popularize"; it is refreshed by clearData and bindAdapter.
     */
    private UpRecommendTripleData adRequestData;
    private RecommendTripleProtocol tripleProtocol;
    /**
     * The caller's request object, kept by reference; its pno is the highest page shown, raised by
     * loadMore, reset to 1 by bindAdapter and lowered when a page request fails.
     */
    private UpRecommendTripleData recomRequestData;
    /**
     * Title rows created lazily and cached by getCollRadioData and getCollAlbumData, so repeated
     * calls return the same objects.
     */
    RecomTitleData collRadioTitle;
    RecomTitleData collAlbumTitle;

    /**
     * Flattened rows handed to the adapter; rebuildItems rebuilds it and replaceAdEntry edits it
     * in place.
     */
    private ArrayList<RecomBaseData> items = new ArrayList<RecomBaseData>();
    /**
     * Maps a page number to the list the recommend protocol held after that page's response;
     * rebuildItems reads keys 1 to pno in order.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageCache = new HashMap<Integer, ArrayList<RecomBaseData>>();

    private CommonListAdapter adapter;
    private RefreshCallback refreshListener;

    /**
     * Time in milliseconds of the last OK or unchanged response for each protocol; starting at 0
     * makes the first clearData refresh all three.
     */
    private long adRefreshTime = 0;
    private long slideRefreshTime = 0;
    private long tripleRefreshTime = 0;

    /**
     * One ImageView per slide, built by createIndicators; it stays null until then, which
     * highlightIndicator checks.
     */
    private ImageView[] indicators;
    private LinearLayout headerLayout;

    private TextView noMoreText;


    private FindRecomListView(Context context) {
        super(context);
    }

    public FindRecomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FindRecomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both data constructors go straight to bindData, which starts loading at once, so the context
     * must be a BaseFragmentActivity or the cast fails.
     */
    public FindRecomListView(Context context, UpRecommendTripleData data, boolean afterLogin) {
        super(context);
        bindData(context, data);
    }

    public FindRecomListView(Context context, UpRecommendTripleData data) {
        super(context);
        bindData(context, data);
    }


    @Override
    public void enableFindMode() {
        super.enableFindMode();
        // Pending protocol messages are dropped before the adapter and protocols are nulled, and
        // the handler also returns early whenever findMode is set.
        handler.removeCallbacksAndMessages(null);

        // Unregistered before the field is nulled, since the listener could not be removed once
        // its reference is gone.
        CollectionManager.unregisterListener(collectionChangeListener);
        items.clear();
        // An empty list is pushed to the adapter so it shows no rows before it is detached.
        adapter.setRecomData(items);
        setAdapter(null);
        adapter = null;
        this.slideProtocol = null;
        this.tripleProtocol = null;
        this.adProtocol = null;

        collectionChangeListener = null;
    }

    @Override
    public void bindAdapter() {
        // Full reload from page 1, done only when loadData has already created all three
        // protocols; otherwise nothing happens.
        if (this.slideProtocol != null && this.tripleProtocol != null && this.adProtocol != null) {
            this.slideProtocol.refresh(this.slideRequestData);
            this.adProtocol.refresh(this.adRequestData);
            if (this.tripleProtocol != null) {
                // With pno back at 1 the response is cached as page 1, and rebuildItems ignores
                // any higher pages still in pageCache until they are loaded again.
                this.recomRequestData.pno = 1;
                this.hasMore = true;
                // loading blocks loadMore until the handler receives the recommend result.
                this.loading = true;
                this.tripleProtocol.refresh(this.recomRequestData);
            }
        }
    }

    private void initHeader() {
        // Each call inflates and adds another header container, which setupSlideBanner then fills.
        headerLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_header_empty, this, false);
        addHeaderView(headerLayout);
    }

    private void setupSlideBanner() {
        // The banner is built only when slide data exists; otherwise the header is emptied and
        // shows no banner.
        if (this.slideProtocol.mData.size() > 0) {
            headerLayout.removeAllViews();
            // The old pager's auto slide is stopped before its reference is replaced by the pager
            // in the new banner.
            if (viewPager != null) {
                viewPager.stopAutoSlide();
                viewPager = null;
            }
            RelativeLayout slideLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.home_header_layout, this, false);
            slideLayout.getLayoutParams().height = CommUtils.getSlideHeight();
            // 轮播指示器
            slideView = (SlideView) slideLayout.findViewById(R.id.page_indicator);
            slideView.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            slideView.setTagImage(slideProtocol.mData.size());

            final TextView title = (TextView) slideLayout.findViewById(R.id.title);
            headerLayout.addView(slideLayout);
            // The pager is looked up through this list's view tree, so the lookup has to follow
            // headerLayout.addView.
            viewPager = (CustomViewpager) findViewById(R.id.viewpager);

            viewPager.setAutoSlide(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    AppLog.logDebug("onPageScrollStateChanged " + arg0);
                    // auto slide only while the pager is idle
                    if (arg0 == 0) {
                        viewPager.startAutoSlide();
                    } else {
                        viewPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int arg0) {
                    AppLog.logDebug("onPageSelected " + arg0);
                    // The dot and the title receive the raw pager position; updateSlideTitle
                    // reduces it modulo the slide count.
                    slideView.updateSelectedDot(arg0);
                    updateSlideTitle(title, arg0);
                }
            });
            viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));
            // Starting at size*100 puts the first slide in view with room to swipe backwards, e.g.
            // 5 slides give position 500, and 500 % 5 = 0 selects slide 0's title.
            viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
            CommUtils.initViewPager(viewPager);
        } else {
            headerLayout.removeAllViews();
        }
    }

    private void updateSlideTitle(TextView titleText, int index) {
        if (slideProtocol == null || slideProtocol.mData == null)
            return;
        ArrayList<RecommendSlideItem> data = slideProtocol.mData;
        // The modulo maps a large pager position onto a slide, e.g. position 507 with 5 slides
        // gives index 2; the range check then rejects a negative remainder.
        index = index % data.size();
        if (index >= 0 && index < data.size()) {
            RecommendSlideItem item = data.get(index);
            if (item != null)
                titleText.setText(item.hint_text);
        }
    }

    /**
     * Creates image indicators.
     *
     * @param indicatorLayout The
     *                        {@link android.view.ViewGroup} contains the indicators.
     */
    private void createIndicators(ViewGroup indicatorLayout) {
        indicatorLayout.removeAllViews();
        // Builds one indicator per slide with 3dp, converted to pixels, of padding on each side,
        // then marks the first one as selected.
        int count = slideProtocol.mData.size();
        indicators = new ImageView[count];
        int padding = CommUtils.dip2px(getContext(), 3);

        for (int i = 0; i < count; i++) {
            ImageView image = new ImageView(activity);
            // the padding space of the indicator.
            image.setPadding(padding, 0, padding, 0);
            indicators[i] = image;

            indicatorLayout.addView(indicators[i]);
        }

        // set the current indicator selected state
        highlightIndicator(0);
    }

    /**
     * Keeps the caller's data by reference and overwrites its rtp and rid, builds the slide
     * request from SerializationUtil.deepCopy of it with the same rtp and rid, then loads.
     */
    public void bindData(Context context, UpRecommendTripleData data) {
        activity = (BaseFragmentActivity) context;
        recomRequestData = data;
        recomRequestData.rtp = "home";
        recomRequestData.rid = "";
        slideRequestData = (UpRecommendTripleData) SerializationUtil.deepCopy(data);
        slideRequestData.rtp = "home";
        slideRequestData.rid = "";
        CommUtils.initListView(this);
        loadData();
    }

    @Override
    public void loadData(Context context, UpRecommendTripleData data, UpRankListData rankData) {
        activity = (BaseFragmentActivity) context;
        recomRequestData = data;
        recomRequestData.rtp = "home";
        recomRequestData.rid = "";
        slideRequestData = (UpRecommendTripleData) SerializationUtil.deepCopy(data);
        slideRequestData.rtp = "home";
        slideRequestData.rid = "";
        CommUtils.initListView(this);
        loadData();
    }

    /**
     * The order matters: each object is created before its first reader. The slide protocol comes
     * before setupSlideBanner, the recommend and ad protocols before rebuildItems, and the adapter
     * before it receives rows.
     */
    private void loadData() {
        if (slideProtocol == null) {
            // The protocols get this handler, so their results come back as messages to
            // handleMessage.
            slideProtocol = new RecommendSlideProtocol(null, slideRequestData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }
        initHeader();
        setupSlideBanner();
        onAfterLoad();

        if (tripleProtocol == null) {
            tripleProtocol = new RecommendTripleProtocol(null, recomRequestData, handler, activity);
            tripleProtocol.setShowWaitDialogState(false);
        }
        if (adProtocol == null) {
            adRequestData = new UpRecommendTripleData();
            adRequestData.rtp = "popularize";
            adRequestData.rid = "";
            adProtocol = new RecommendAdTripleProtocol(null, adRequestData, handler, activity);
            adProtocol.setShowWaitDialogState(false);
        }
        if (adapter == null) {
            adapter = new CommonListAdapter(getContext());
        }
        // Whatever list the recommend protocol already holds is stored as page pno, so existing
        // data shows without waiting for the network.
        pageCache.put(recomRequestData.pno, tripleProtocol.mData.dataList);
        rebuildItems();
        if (getAdapter() == null)
            setAdapter(adapter);
        // Refresh requests start last, after the adapter is attached, so the handler has an
        // adapter to rebuild into when responses arrive.
        clearData();

        // Registered here and unregistered in enableFindMode.
        CollectionManager.getInstance().addListener(collectionChangeListener);
        setOnScrollListener(new OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = getAdapter().getCount();
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    if (lastVisibleItem >= count - 3) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Records the position just past the last visible row, e.g. first visible 10 with
                // 6 visible gives 16.
                this.lastVisibleItem = firstVisibleItem + visibleItemCount;
            }

        });
    }

    private void onAfterLoad() {
    }

    /**
     * spec_id and clickType are fixed values for the collected-radio title row.
     */
    private RecomBaseData getCollRadioData() {
        if (collRadioTitle == null) {
            collRadioTitle = new RecomTitleData();
            collRadioTitle.title = "收藏电台";
            collRadioTitle.spec_id = "10001";
            collRadioTitle.shortcut.clickType = 1;
            collRadioTitle.shortcut.text = "更多";
        }
        return collRadioTitle;
    }

    private RecomBaseData getCollAlbumData() {
        if (collAlbumTitle == null) {
            collAlbumTitle = new RecomTitleData();
            collAlbumTitle.title = "收藏专辑";
            collAlbumTitle.spec_id = "10002";
            collAlbumTitle.shortcut.clickType = 2;
            collAlbumTitle.shortcut.text = "更多";
        }
        return collAlbumTitle;
    }

    /**
     * Rebuilds only when the current recommend list is non-empty; otherwise items keeps its rows,
     * which are still pushed to the adapter at the end.
     */
    private void rebuildItems() {
        if (tripleProtocol != null && tripleProtocol.mData.dataList != null
                && tripleProtocol.mData.dataList.size() > 0) {
            items.clear();
            for (int i = 0; i < items.size(); ) {
                RecomBaseData data = items.get(i);
                if (data.type == 3) {
                    items.remove(i);
                } else {
                    i++;
                }
            }
            // The ad list is cloned so that fillUntilSection can remove entries from the copy
            // without changing the protocol's list.
            ArrayList<RecomBaseData> adList = (ArrayList<RecomBaseData>) adProtocol.mData.dataList.clone();
            ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
            // Pages are joined in page order, and any page number with no cached list is skipped.
            for (int p = 1; p <= recomRequestData.pno; p++) {
                ArrayList<RecomBaseData> page = pageCache.get(p);
                if (page != null)
                    dataList.addAll(page);
            }
            int size = dataList.size();
            // Tracing type-1 rows: readSize goes 1→2, 2→3, then at 3 a section is inserted and it
            // goes 3→4→5. Sections therefore land before the 3rd, 5th, 7th and later odd-numbered
            // type-1 rows.
            int readSize = 1;
            for (int i = 0; i < size; i++) {
                RecomBaseData data = dataList.get(i);
                // items of type 1 are counted; ad entries go in before every third one
                if (data.type == 1) {
                    if (readSize % 3 == 0) {
                        fillUntilSection(adList);
                        readSize++;
                    }
                    readSize++;
                }
                // Only the first row is added with the first-row flag set.
                addItemWithSpace(items, data, i == 0);
            }
            // A trailing section is appended when the count ends on a multiple of 3, e.g. exactly
            // two type-1 rows leave readSize at 3.
            if (readSize % 3 == 0) {
                fillUntilSection(adList);
                readSize++;
            }
            addSpace(items);
        }
        // The adapter must already exist here; the handler checks it before calling, and resetData
        // relies on loadData having run.
        adapter.setRecomData(items);
    }

    /**
     * Takes the first ad unconditionally, then keeps taking entries until the next one has type 4
     * or 1, which opens the next section and is left for the next call. For example, types
     * [4,2,2,4,2] give 4,2,2 on the first call and 4,2 on the second.
     */
    private void fillUntilSection(ArrayList<RecomBaseData> adList) {
        if (adList.size() > 0) {
            RecomBaseData data = adList.get(0);
            addItem(items, data);
            adList.remove(0);
        }
        boolean fillOk = false;
        while (!fillOk) {
            if (adList.size() > 0) {
                RecomBaseData data = adList.get(0);
                if (data.type == 4 || data.type == 1) {
                    fillOk = true;
                } else {
                    addItem(items, data);
                    adList.remove(0);
                }
            } else {
                fillOk = true;
            }
        }
    }


    @Override
    public void clearData() {
        // Returns when the slide or recommend protocol is missing; otherwise each protocol is
        // refreshed only when its last success is older than REFRESH_INTERVAL.
        if (this.slideProtocol == null || this.tripleProtocol == null)
            return;
        long curTime = System.currentTimeMillis();
        if (curTime - this.slideRefreshTime > CommUtils.REFRESH_INTERVAL) {
            this.slideProtocol.refresh(this.slideRequestData);
        }
        if (curTime - this.tripleRefreshTime > CommUtils.REFRESH_INTERVAL && this.tripleProtocol != null) {
            // loading is set so that loadMore cannot send another recommend request until this one
            // answers.
            this.loading = true;
            this.tripleProtocol.refresh(this.recomRequestData);
        }
        if (curTime - this.adRefreshTime > CommUtils.REFRESH_INTERVAL) {
            this.adProtocol.refresh(this.adRequestData);
        }
    }

    @Override
    public void setrefreshCompleteListenser(RefreshCallback listener) {
        this.refreshListener = listener;
    }

    /**
     * Every protocol callback arrives here; messages are ignored once the activity is finishing or
     * find mode is on.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (activity == null || activity.isFinishing() || findMode)
                return;
            switch (msg.what) {
                case MSG_LOAD:
                    loadData();
                    break;
                // ad list refreshed
                case RecommendAdTripleProtocol.MSG_WHAT_OK:
                    // Stamping the time restarts the REFRESH_INTERVAL throttle for ads.
                    adRefreshTime = System.currentTimeMillis();
                    if (adapter != null) {
                        rebuildItems();
                    }
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();
                    break;
                // ad list failed
                case RecommendAdTripleProtocol.MSG_WHAT_FAIL:
                    if (adProtocol == null || adProtocol.mData == null
                            || adProtocol.mData.dataList == null
                            || adProtocol.mData.dataList.size() <= 0) {
                        notifyLoadSucceeded();
                    }
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();
                    break;
                case RecommendAdTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    adRefreshTime = System.currentTimeMillis();
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();
                    break;
                // slide data refreshed
                case RecommendSlideProtocol.MSG_WHAT_OK:
                    slideRefreshTime = System.currentTimeMillis();
                    setupSlideBanner();
                    break;
                case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    slideRefreshTime = System.currentTimeMillis();
                    break;
                // recommend list refreshed
                case RecommendTripleProtocol.MSG_WHAT_OK:
                case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
                    loading = false;
                    tripleRefreshTime = System.currentTimeMillis();
                    if (adapter != null) {
                        // The list is cached under the current pno, e.g. after loadMore raised pno
                        // to 3 the response becomes page 3 and rebuildItems shows pages 1 to 3.
                        pageCache.put(recomRequestData.pno, tripleProtocol.mData.dataList);
                        rebuildItems();
                    }
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();

                    break;
                // recommend list failed
                case RecommendTripleProtocol.MSG_WHAT_FAIL:
                    loading = false;
                    if (recomRequestData.pno > 1) {
                        // pno is stepped back so the next loadMore asks for the same page again;
                        // it never drops below 1.
                        recomRequestData.pno--;
                    }
                    if (noMoreText != null) {
                        noMoreText.setText("没有更多了");
                    }
                    if (refreshListener != null)
                        refreshListener.onRefresh();
                    notifyLoadFailed();

                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Highlights the current indicator.
     *
     * @param position The selected page.
     */
    private void highlightIndicator(int position) {
        if (indicators == null)
            return;
        for (int i = 0; i < indicators.length; i++) {
            // The pager position is reduced modulo the slide count to pick the one highlighted
            // indicator.
            if (i == (position % slideProtocol.mData.size())) {
                CommUtils.setImage(indicators[i], R.drawable.ppt_page_indicator_focused);
            } else {
                CommUtils.setImage(indicators[i], R.drawable.ppt_page_indicator);
            }
        }
    }

    /**
     * The footer itself gets a null click listener; only its headContent child responds, opening
     * the preference screen through ActivityNavigator.
     */
    public void addMoreFooter() {
        View moreFooter = activity.getLayoutInflater().inflate(R.layout.list_foot_more_set, this, false);
        addFooterView(moreFooter);
        moreFooter.setOnClickListener(null);

        moreFooter.findViewById(R.id.headContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.openPreference(v.getContext(), false);
            }
        });
    }

    @Override
    public void resetData() {
        rebuildItems();
    }

    /**
     * After a collection change, the first radio-collection row and the first album-collection row
     * are rebuilt; the adapter is updated only when at least one was replaced.
     */
    private PlaybackListener collectionChangeListener = new PlaybackListener() {
        @Override
        public void onFinished() {
            boolean r1 = replaceAdEntry("radio", 1);
            boolean r2 = replaceAdEntry("album", 2);
            if (adapter != null && (r1 || r2)) {
                System.out.println("lzf CollectChanged setList r1: " + r1 + " r2: " + r2);
                adapter.setRecomData(items);
            }
        }
    };

    /**
     * Only RecomAdData rows with a matching dataType count, and only the first match is replaced;
     * the replacement keeps that dataType, so the next change finds it again.
     */
    private boolean replaceAdEntry(String collectionType, int radioDataType) {
        boolean r = false;
        for (int i = 0; i < items.size(); i++) {
            RecomBaseData item = items.get(i);
            if (item instanceof RecomAdData && ((RecomAdData) item).dataType == radioDataType) {
                RecomAdData nAdData = buildCollectionAd(collectionType, radioDataType);
                items.remove(i);
                items.add(i, nAdData);
                r = true;
                break;
            }
        }
        return r;
    }

    /**
     * Always produces exactly three content slots, filled from the first three collections of type
     * rtp; type 1 converts each collection to radio data, and any other type converts it to album
     * data.
     */
    private RecomAdData buildCollectionAd(String rtp, int type) {
        RecomAdData adData = new RecomAdData();
        adData.type = 5;
        adData.dataType = type;
        CollectionManager collMan = CollectionManager.getInstance();
        ArrayList<CollectionBean> collList = collMan.listByType(SoltetroDbHelper.getInstance(getContext()), rtp);
        for (int i = 0; i < 3; i++) {
            ContentGeneralBaseData item = new ContentGeneralBaseData();
            if (i < collList.size()) {
                CollectionBean bean = collList.get(i);
                if (type == 1) {
                    RadioData radioData = bean.convert2RadioData();
                    item.data = radioData;
                } else {
                    AlbumData albumData = bean.convert2AlbumData();
                    item.data = albumData;
                }
            } else {
                // Slots past the end of the collection list hold placeholder objects; e.g. with
                // one collection, slot 1 keeps the placeholder's own name and slot 2 gets name "".
                if (type == 1) {
                    RadioCollectData rData = new RadioCollectData();
                    item.data = rData;
                } else {
                    AlbumCollectData rData = new AlbumCollectData();
                    item.data = rData;
                }
                if (i > collList.size()) {
                    item.data.name = "";
                }
            }
            adData.contentList.add(item);
        }
        return adData;
    }

    @Override
    public void onDataEmpty() {
    }

    /**
     * Raises pno and requests the next page only when paging is allowed and no recommend request
     * is in flight; on failure the handler lowers pno again.
     */
    public void loadMore() {
        if (hasMore && !loading) {
            recomRequestData.pno++;
            loading = true;
            tripleProtocol.refresh(recomRequestData);
        }
    }

    /**
     * hasMore is set back to true by bindAdapter; loading is true from a recommend request until
     * the handler gets its OK, unchanged or failure message.
     */
    private boolean hasMore = true;
    private boolean loading = false;
}
