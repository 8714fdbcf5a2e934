/*
 * Shows a video recommendation list whose header is an auto-sliding image carousel and whose rows
 * come from paged recommendation requests. Two protocol objects send their results to one Handler.
 * The Handler records refresh times, stores each page of rows in a map keyed by page number and
 * rebuilds the flat list given to the adapter. The shared request parameters hold the current page
 * number and page size: loadNextPage raises the page, and a failed response lowers it again. Data
 * must be attached through attachData, setDataAndActivity or loadData before any paging or refresh
 * call, because those calls use the protocols and parameters created there. enableFindMode tears
 * all of this down, and collection changes replace the radio and album ad rows in place.
 */
package com.chinamobile.cloudapp.cloud.video.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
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

public class VideoRecomListView extends BaseFindListView {
    protected static final String logTag = "VideoRecomListView";
    private LinearLayout headerContainer;
    private CommonListAdapter listAdapter;
    private SlideView pageIndicator;
    /**
     * One image per slide, created by initIndicator and highlighted by setSelectedIndicator.
     */
    private ImageView[] indicatorViews;
    private BaseFragmentActivity activity;
    private RecommendTripleProtocol tripleProtocol;
    private RecommendSlideProtocol slideProtocol;
    /**
     * Request parameters shared by both protocols: pno is the current page number and pse the page
     * size that decides whether more pages exist.
     */
    private UpRecommendTripleData upRecomData;
    /**
     * Flattened rows handed to the adapter: every loaded page in order, with spacer rows inserted
     * before title rows.
     */
    private ArrayList<RecomBaseData> recomItems = new ArrayList<RecomBaseData>();
    /**
     * Rows of each loaded page keyed by page number from 1, so refreshItems can rebuild the whole
     * list after a later page arrives.
     */
    private HashMap<Integer, ArrayList<RecomBaseData>> pageDataMap = new HashMap<Integer, ArrayList<RecomBaseData>>();
    private TextView loadMoreText;
    private long lastRefreshTime = 0;
    /**
     * Times of the last slide and row responses; clearData compares them with
     * CommUtils.REFRESH_INTERVAL, and the starting value 0 makes the first check always request.
     */
    private long lastSlideTime = 0;
    private long lastTripleTime = 0;
    private static final int MSG_REFRESH = 1;
    /**
     * Receives both protocols' results on the looper of the thread that created the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // In find mode every message, the refresh request included, is dropped.
            if(!findMode){
                switch (msg.what) {
                    case MSG_REFRESH:{
                        loadData();
                        break;
                    }
                    case RecommendSlideProtocol.MSG_WHAT_OK: 
                    case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
                        // An unchanged result is handled like a new one: the time is recorded and
                        // the carousel rebuilt from the protocol's current items.
                        lastSlideTime = System.currentTimeMillis();
                        buildSlide();
                        break;
                    }
                    case RecommendTripleProtocol.MSG_WHAT_OK:
                    case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:{ 
                        // Clearing isLoading lets loadNextPage request again.
                        isLoading = false;
                        lastTripleTime = System.currentTimeMillis();
                        if(listAdapter != null){
                            // Rows are stored under the page number that was requested. For
                            // example, after loadNextPage moved pno from 1 to 2 they become page 2
                            // and follow page 1 in the list.
                            pageDataMap.put(upRecomData.pno, tripleProtocol.mData.dataList);
                            refreshItems();
                        }
                        if(refreshCompleteListener!=null){
                            refreshCompleteListener.onRefresh();
                        }
                        notifyLoadFailed();
                        break;
                    }
                    case RecommendTripleProtocol.MSG_WHAT_FAIL: {
                        isLoading = false;
                        //复原page
                        if (upRecomData.pno > 1) {
                            upRecomData.pno--;
                        }
                        if (loadMoreText != null) {
                            loadMoreText.setText("没有更多了");
                        }
                        if(refreshCompleteListener!=null){
                            refreshCompleteListener.onRefresh();
                        }
                        notifyLoadFailed();
                        break;
                    }
                    // Message 286 rebuilds rows from the stored pages without storing new data;
                    // 287 and 288 only notify the listener.
                    case 286: {
                        if(listAdapter!=null)
                            refreshItems();
                        if(refreshCompleteListener!=null){
                            refreshCompleteListener.onRefresh();
                        }
                        notifyLoadFailed();
                        break;
                    }
                    case 287: {
                        if(refreshCompleteListener!=null){
                            refreshCompleteListener.onRefresh();
                        }
                        notifyLoadFailed();
                        break;
                    }
                    case 288: {
                        if(refreshCompleteListener!=null){
                            refreshCompleteListener.onRefresh();
                        }
                        notifyLoadFailed();
                        break;
                    }
                }
                super.handleMessage(msg);
            }
        };
    };

    /**
     * Runs when collections change: replaces the radio ad row (type 1) and the album ad row (type
     * 2), and pushes the list again only if one of them was replaced.
     */
    private PlaybackListener collectChangedListener = new PlaybackListener() {

        @Override
        public void onFinished() {
            boolean r1 = replaceAdItem("radio", 1);
            boolean r2 = replaceAdItem("album", 2);
            if (listAdapter != null && (r1 || r2)) {
                System.out.println("xjt CollectChanged setList r1: "+r1+" r2: "+r2);
                listAdapter.setRecomData(recomItems);
            }
        }
    };
    
    @Override
    public void enableFindMode(){
        super.enableFindMode();
        // Drops queued messages so no pending response or refresh reaches the list after teardown.
        handler.removeCallbacksAndMessages(null);
        CollectionManager.unregisterListener(collectChangedListener);
        recomItems.clear();
        listAdapter.setRecomData(recomItems);
        this.setAdapter(null);
        listAdapter = null;
        // With the protocols cleared, bindAdapter and clearData skip their requests until loadData
        // creates new ones.
        slideProtocol = null;
        tripleProtocol = null;
        collectChangedListener = null;
    }
    
    @Override
    public void bindAdapter(){
        // Unlike clearData, requests both parts whatever REFRESH_INTERVAL says, and restarts
        // paging at page 1 with hasMore set.
        if(slideProtocol!=null&&tripleProtocol!=null){
            slideProtocol.refresh(upRecomData);
            if (tripleProtocol != null){
                upRecomData.pno = 1;
                hasMore = true;
                isLoading = true;
                tripleProtocol.refresh(upRecomData);
            }
        }
    }

    /**
     * hasMore turns false once the current page is shorter than the page size; isLoading is true
     * while a row request is pending; both guard loadNextPage.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;

    private VideoRecomListView(Context context) {
        super(context);
    }

    /**
     * Layout-inflation constructors leave the list empty; setDataAndActivity or loadData must be
     * called before it shows or loads anything.
     */
    public VideoRecomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VideoRecomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public VideoRecomListView(Context context, UpRecommendTripleData aupRecomData) {
        super(context);
        attachData(context, aupRecomData);
    }
    
    public VideoRecomListView(Context context, UpRecommendTripleData aupRecomData, boolean bb) {
        super(context);
        attachData(context, aupRecomData);
    }

    private void initHeader() {
        // Each call inflates a new empty container and adds it as a list header; buildSlide fills
        // the most recent one.
        headerContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_header_empty, this, false);
        this.addHeaderView(headerContainer);
    }
    
    /**
     * Rebuilds the carousel from the slide protocol's items, or just empties the header when there
     * are none.
     */
    private void buildSlide() {
        if (slideProtocol.mData.size() > 0) {
            headerContainer.removeAllViews();
            if (viewPager!=null) {
                // The old pager's auto-slide is stopped before the reference is dropped, so only
                // the new pager keeps advancing.
                viewPager.stopAutoSlide();
                viewPager = null;
            }
            
            RelativeLayout layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.home_header_layout, this, false);
            
            layout.getLayoutParams().height = CommUtils.getSlideHeight();
            pageIndicator = (SlideView)layout.findViewById(R.id.page_indicator);
            pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
            pageIndicator.setTagImage(slideProtocol.mData.size());
            final TextView titleView = (TextView) layout.findViewById(R.id.title);
            setSlideTitle(titleView, 0);
            headerContainer.addView(layout);
            // The pager is looked up only after the inflated layout has been added to the header.
            viewPager = (CustomViewpager) findViewById(R.id.viewpager);
            viewPager.setAutoSlide(true);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    AppLog.logDebug("onPageScrollStateChanged " + state);
                    // State 0 is ViewPager.SCROLL_STATE_IDLE: auto-slide resumes once the user
                    // lets go and pauses while a drag or settle is in progress.
                    if (state == 0) {
                        viewPager.startAutoSlide();
                    }
                    else {
                        viewPager.stopAutoSlide();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    AppLog.logDebug("onPageSelected " + position);
                    pageIndicator.updateSelectedDot(position);
                    setSlideTitle(titleView, position);
                }
            });
            viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));
            // Starts far from position 0 at a multiple of the slide count, so slide 0 is shown
            // first. With 4 slides it starts at 400, and 400 % 4 = 0 matches the title set above.
            viewPager.setCurrentItem((slideProtocol.mData.size() * 100));
            CommUtils.initViewPager(viewPager);
        } else {
            headerContainer.removeAllViews();
        }
    }

    /**
     * Maps a pager position onto a slide by position modulo the slide count; for example, position
     * 403 with 4 slides gives slide 3.
     */
    private void setSlideTitle(TextView titleView, int s) {
        if (slideProtocol != null && slideProtocol.mData != null) {
            ArrayList<RecommendSlideItem> recomList = slideProtocol.mData;
            int index = s % recomList.size();
            if (index >= 0 && index < recomList.size()) {
                RecommendSlideItem item = recomList.get(index);
                if (item != null) {
                    titleView.setText(item.hint_text);
                }
            }
        }
    }

    /**
     * Fills the container with one image per slide, padded 3 dp on each side, and highlights the
     * first.
     */
    private void initIndicator(ViewGroup container) {
        container.removeAllViews();
        int length = slideProtocol.mData.size();
        indicatorViews = new ImageView[length];
        final int paddingLen = CommUtils.dip2px(getContext(), 3.0F);
        for (int i = 0; i < length; i++) {
            ImageView imageView = new ImageView(activity);
            imageView.setPadding(paddingLen, 0, paddingLen, 0);
            indicatorViews[i] = imageView;
            container.addView(indicatorViews[i]);
        }
        setSelectedIndicator(0);
    }
    /**
     * Works on a deep copy, so the page changes made here never reach the caller's object;
     * ensureData supplies defaults for null input.
     */
    public void attachData(Context context, UpRecommendTripleData aupRecomData) {
        activity = (BaseFragmentActivity) context;
        upRecomData = (UpRecommendTripleData) SerializationUtil.deepCopy(aupRecomData);
        DebugLog.debug("videorecom1", "", "mUpRecommendTripleData=" + upRecomData);
        ensureData();
        CommUtils.initListView(this);
        loadData();
    }
    /**
     * Unlike attachData, this keeps the caller's object itself and skips ensureData. aupRecomData
     * must therefore be non-null, and its pno changes are shared with the caller.
     */
    public void setDataAndActivity(UpRecommendTripleData aupRecomData,BaseFragmentActivity activity){
        this.activity=activity;
        this.upRecomData=aupRecomData;
        DebugLog.debug("videorecom1", "", "rtp=" +upRecomData.rtp);
        CommUtils.initListView(this);
        loadData();
    }
    @Override
    public void loadData(Context context, UpRecommendTripleData aupRecomData, UpRankListData aUpRankListData) {
        activity = (BaseFragmentActivity) context;
        // New parameters replace the current ones only when they carry a non-empty rtp; otherwise
        // the existing ones, or the defaults from ensureData, stay.
        if (aupRecomData != null && !TextUtils.isEmpty(aupRecomData.rtp)) {
            upRecomData = (UpRecommendTripleData) SerializationUtil.deepCopy(aupRecomData);
        }
        ensureData();
        CommUtils.initListView(this);
        loadData();
    }

    private void ensureData() {
        if (upRecomData == null) {
            upRecomData = new UpRecommendTripleData();
            upRecomData.rtp = "video_root";
            upRecomData.rid = "";
        }
    }

    /**
     * Creates the protocols and the adapter, builds the header and refreshes stale data.
     */
    private void loadData() {
        // Protocols are created once and reused. Both report to handler, so every later refresh
        // lands in handleMessage.
        if (slideProtocol == null) {
            slideProtocol = new RecommendSlideProtocol(null, upRecomData, handler, activity);
            slideProtocol.setShowWaitDialogState(false);
        }
        initHeader();
        buildSlide();
        if (tripleProtocol == null) {
            tripleProtocol = new RecommendTripleProtocol(null, upRecomData, handler, activity);
            tripleProtocol.setShowWaitDialogState(false);
        }
        if (listAdapter == null) {
            listAdapter = new CommonListAdapter(getContext());
        }
        // Rows the protocol already holds are stored as the current page, so the list shows them
        // before any response arrives.
        pageDataMap.put(upRecomData.pno, tripleProtocol.mData.dataList);
        refreshItems();
        if (this.getAdapter() == null) {
            this.setAdapter(listAdapter);
        }
        // Requests only the parts older than REFRESH_INTERVAL.
        clearData();
        CollectionManager.getInstance().addListener(collectChangedListener);
        this.setOnScrollListener(new OnScrollListener() {
            // Index one past the last visible row, updated on every scroll.
            private int lastVisibleEnd;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int count = getAdapter().getCount();
                if (scrollState == SCROLL_STATE_IDLE){
                    // nothing is done when the end of the list is reached
                    if (lastVisibleEnd == count - 3) {
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleEnd = firstVisibleItem + visibleItemCount;
            }
        });
    }
    private void refreshItems(){
        // The list is rebuilt from stored pages 1 to pno only when the row protocol currently
        // holds rows; otherwise the previous rows stay.
        if (tripleProtocol != null && tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0) {
            recomItems.clear();
            for(int i = 1; i <= upRecomData.pno; i++){
                ArrayList<RecomBaseData> arrayList = pageDataMap.get(i);
                if(arrayList!=null)
                    recomItems.addAll(arrayList);
            }
        }
        // With pse 10, a current page of 10 rows keeps paging open and 7 rows close it; a missing
        // page also closes it.
        ArrayList<RecomBaseData> arrayList = pageDataMap.get(upRecomData.pno);
        if(arrayList!=null){
            if(arrayList.size()>=upRecomData.pse)
                hasMore = true;
            else
                hasMore = false;
        }else{
            hasMore = false;
        }
        if(loadMoreText!=null){
            if(!hasMore){
                loadMoreText.setText("没有更多了");
            }else{
                loadMoreText.setText("正在加载更多");
            }
        }
        // Copies the rows, adding a spacer before each title row. addSpace is told whether that
        // title is the first row, found through indexOf as the first equal element.
        ArrayList<RecomBaseData> clonelist = new ArrayList<RecomBaseData>();
        for(RecomBaseData data : recomItems){
            final int pos = recomItems.indexOf(data);
            if (data.type == RecomBaseData.TypeTitle) {
                addSpace(clonelist, pos == 0);
            }
            clonelist.add(data);
        }
        // recomItems is refilled rather than replaced, so the same list object stays with the
        // adapter and with replaceAdItem.
        recomItems.clear();
        recomItems.addAll(clonelist);
        listAdapter.setRecomData(recomItems);
    }

    @Override
    public void clearData() {
        // Before any response the stored times are 0, so both parts are requested. Nothing is
        // requested unless both protocols exist.
        if(slideProtocol!=null&&tripleProtocol!=null){
            long nowMillis = System.currentTimeMillis();
            if ((nowMillis - lastSlideTime) > CommUtils.REFRESH_INTERVAL ){
                slideProtocol.refresh(upRecomData);
            }
            if ((nowMillis - lastTripleTime) > CommUtils.REFRESH_INTERVAL ){
                if (tripleProtocol != null){
                    isLoading = true;
                    tripleProtocol.refresh(upRecomData);
                }
            }
        }
    }
    /**
     * Notified after every row response, success or failure, and for messages 286 to 288.
     */
    private RefreshCallback refreshCompleteListener;
    @Override
    public void setrefreshCompleteListenser(RefreshCallback refreshCompleteListener){
        this.refreshCompleteListener=refreshCompleteListener;
    }

    

    private void setSelectedIndicator(int position) {
        if (indicatorViews != null) {
            for (int i = 0; i < indicatorViews.length; i++) {
                // Exactly one indicator is highlighted: the one at position modulo the slide
                // count.
                if (i == position % slideProtocol.mData.size()) {
                    CommUtils.setViewImage(indicatorViews[i], R.drawable.ppt_page_indicator_focused);
                } else {
                    CommUtils.setViewImage(indicatorViews[i], R.drawable.ppt_page_indicator);
                }
            }
        }
    }

    @Override
    public void onDataEmpty() {
        
    }

    public void addMoreFooter() {
        // Adds a footer whose headContent child opens the preference screen.
        View footerView = activity.getLayoutInflater().inflate(R.layout.list_foot_more_set, this, false);
        this.addFooterView(footerView);
        footerView.setOnClickListener(null);
        footerView.findViewById(R.id.headContent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityNavigator.openPreference(view.getContext(), false);
            }
        });
    }

    @Override
    public void resetData() {
        // Rebuilds rows only from pages already stored, without a new request.
        refreshItems();
    }


    /**
     * 替换掉特定的频道或专辑广告
     * 在收藏有更改时调用
     * @param advType 1 为频道, 其他为专辑
     */
    private boolean replaceAdItem(String collType, int advType) {
        boolean redraw = false;
        for (int i = 0; i < recomItems.size(); i++) {
            RecomBaseData data = recomItems.get(i);
            if (data instanceof RecomAdData) {
                RecomAdData advData = (RecomAdData) data;
                // Only the first ad row with a matching dataType is swapped; removing and
                // inserting at i keeps its place in the list.
                if (advData.dataType == advType) {
                    advData = buildAdData(collType, advType);
                    recomItems.remove(i);
                    recomItems.add(i, advData);
                    redraw = true;
                    break;
                }
            }
        }
        return redraw;
    }

    /**
     * Always builds three entries from the user's collections of collType: radio data for dataType
     * 1, album data otherwise. Slots past the end of the collection get empty objects. With one
     * collected item, slot 0 is filled, slots 1 and 2 get new objects, and only slot 2 has its
     * name set to "" because 2 > 1.
     */
    private RecomAdData buildAdData(String collType, int dataType) {
        RecomAdData ad = new RecomAdData();
        ad.type = RecomBaseData.TypeAd1;
        ad.dataType = dataType;
        
        ArrayList<CollectionBean> list = CollectionManager.getInstance().listByType(SoltetroDbHelper.getInstance(getContext()), collType);
        for (int i = 0; i < 3; i++) {
            ContentGeneralBaseData data = new ContentGeneralBaseData();
            if (i < list.size()) {
                if (dataType == 1) {
                    data.data = list.get(i).convert2RadioData();
                } else {
                    data.data = list.get(i).convert2AlbumData();
                }
            } else {
                if (dataType == 1) {
                    data.data = new RadioCollectData();
                } else {
                    data.data = new AlbumCollectData();
                }
                if (i > list.size()) {
                    data.data.name = "";
                }
            }
            ad.contentList.add(data);
        }
        
        return ad;
    }
    
    /**
     * pno is raised before the request, so the handler stores the result under the new number or
     * lowers it again on failure. hasMore and isLoading block requests after a short last page or
     * while one is pending.
     */
    public void loadNextPage() {
        if (hasMore && !isLoading){
        upRecomData.pno++;
        isLoading = true;
        tripleProtocol.refresh(upRecomData);
        }
    }

}
