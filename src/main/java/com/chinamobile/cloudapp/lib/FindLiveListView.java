/*
 * Builds the live tab of a discovery list: a header pager of category tiles, then a list of slide
 * ads followed by recommended live programmes. loadProtocols creates four network protocols that
 * all post their replies to one Handler. It then builds the list and header from whatever data
 * those protocols already hold, attaches the adapter and calls clearData, which asks a protocol to
 * refresh only when its last success is older than CommUtils.refreshInterval. Handler replies
 * stamp those success times and rebuild the list or the header. enableFindMode tears this down,
 * and the handler ignores every message while findMode is set.
 */
package com.chinamobile.cloudapp.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.ContentBaseData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioAreasProtocol;
import cn.soltetro.protocol.RadioTypesProtocol;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomSpaceData;
import cn.soltetro.protocol.RecomTitleData;
import cn.soltetro.protocol.RecommendLiveProtocol;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ConfigUrlData;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.SpaceHolder;

import java.util.ArrayList;

//发现-->直播
@SuppressLint("ResourceAsColor")
public class FindLiveListView extends BaseFindListView {

	protected static final String TAG = "SecRecomListView";
	private LinearLayout headerContainer;
	private SlideView pageIndicator;
	private FindLiveHeaderPagerAdapter headerPagerAdapter;
	private BaseFragmentActivity activity;
	private RecommendSlideProtocol slideProtocol;
	private RadioAreasProtocol areasProtocol;
	private RadioTypesProtocol typesProtocol;
	private RecommendLiveProtocol liveProtocol;
	private CommonListAdapter adapter;
	private RefreshCallback refreshListener;
	private UpRecommendTripleData slideParams;
	/**
	 * Rows handed to the adapter; buildAdapterData rebuilds them in place and enableFindMode
	 * empties them.
	 */
	private ArrayList<RecomBaseData> recomList = new ArrayList<RecomBaseData>();
	/**
	 * lastSlideTime and lastLiveTime hold the clock time of the last OK or not-changed reply.
	 * Because they start at 0, the first clearData treats both as stale.
	 */
	private long lastSlideTime = 0;
	private long lastLiveTime = 0;
	/**
	 * Category entries shown by the header pager, areas first and then types, refilled on each
	 * buildHeaderView.
	 */
	public ArrayList<GeneralBaseData> items = new ArrayList<GeneralBaseData>();
	/**
	 * Shared by the areas and types protocols, so a reply from either one holds back both
	 * refreshes in clearData for the whole interval.
	 */
	private long lastCategoryTime = 0;

	private static final int MSG_INIT = 1;

	/**
	 * Every protocol reply arrives here on the thread that created the view, and the fetched data
	 * is applied to the list and header only from here.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (activity == null || activity.isFinishing()) { // 如果Activity已经被destory,执行下面的代码没有用
				return;
			}

			if (findMode) { // 防止clear后收到刷新的消息
				return;
			}

			switch (msg.what) {
			case MSG_INIT:
				loadProtocols();
				break;
			// FAIL is not handled for slides, so lastSlideTime stays old and the next clearData
			// retries the slide load.
			case RecommendSlideProtocol.MSG_WHAT_OK:
				lastSlideTime = System.currentTimeMillis();
				buildAdapterData();
				break;
			case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastSlideTime = System.currentTimeMillis();
				break;
			// The list is rebuilt when live data arrives; buildAdapterData leaves the rows
			// unchanged while live content is empty.
			case RecommendLiveProtocol.MSG_WHAT_OK:
				lastLiveTime = System.currentTimeMillis();
				if (adapter != null) {
					buildAdapterData();
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyRefreshed();
				break;
			case RecommendLiveProtocol.MSG_WHAT_FAIL:
				if (liveProtocol != null && liveProtocol.mData != null
						&& liveProtocol.mData.contentList.size() > 0) {
					// 有缓存
				} else {
					notifyLoadSucceeded();
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyRefreshed();
				break;
			case RecommendLiveProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastLiveTime = System.currentTimeMillis();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyLoadFailed();
				break;
			// A reply from either category protocol rebuilds the whole header from both protocols'
			// current data.
			case RadioAreasProtocol.MSG_WHAT_OK:
				lastCategoryTime = System.currentTimeMillis();
				updateHeader();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				break;
			case RadioAreasProtocol.MSG_WHAT_FAIL:
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				break;
			case RadioAreasProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastCategoryTime = System.currentTimeMillis();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				break;
			case RadioTypesProtocol.MSG_WHAT_OK:
				lastCategoryTime = System.currentTimeMillis();
				updateHeader();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				break;
			case RadioTypesProtocol.MSG_WHAT_FAIL:
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				break;
			case RadioTypesProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastCategoryTime = System.currentTimeMillis();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				break;

			}
			super.handleMessage(msg);
		};

	};

	private FindLiveListView(Context context) {
		super(context);
	}

	public FindLiveListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindLiveListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FindLiveListView(Context context,UpRecommendTripleData slideParams){
		super(context);
		init(context,slideParams);
	}

	public FindLiveListView(Context context, UpRecommendTripleData upCentent, boolean showTitle ){
		super(context);
		init(context, upCentent);
	}

	protected void updateHeader() {
		buildHeaderView();
	}
	
	
	@Override
	public void enableFindMode() {
		super.enableFindMode();
		
		System.out.println("dbg " + getClass().getSimpleName() + " clearData is called.");
		// Drops queued replies and MSG_INIT so nothing runs against the protocols nulled below.
		handler.removeCallbacksAndMessages(null);
		recomList.clear();
		// Pushes the emptied list before the adapter is released, so the visible list is blanked.
		adapter.setRecomData(recomList);
		adapter = null;
		setAdapter(null);
		// With the protocols null, bindAdapter, clearData and refreshCategories do nothing until
		// loadProtocols creates them again.
		areasProtocol = null;
		typesProtocol = null;
		slideProtocol = null;
		liveProtocol = null;
	}

	/**
	 * Forces a refresh of every protocol that exists, ignoring the success times that clearData
	 * checks.
	 */
	@Override
	public void bindAdapter() {
        if (areasProtocol != null) {
            areasProtocol.refresh("0");
        }
		if (typesProtocol != null) {
		    typesProtocol.refresh("0");
		}
		if (slideProtocol != null) {
		    slideProtocol.refresh(slideParams);
		}
		if (liveProtocol != null) {
		    liveProtocol.refresh(null);
		}
	}

	private void addEmptyHeader(){
		// Inflated without attaching, so it joins the list only as a header; buildHeaderView fills
		// it later.
		headerContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_header_empty, this, false);
		addHeaderView(headerContainer);
	}
	
	private void buildHeaderView(){
		items.clear();
		// viewPager still holds the pager from the previous build; stopping it keeps that pager
		// from auto-sliding after it is replaced.
		if(viewPager != null){
			viewPager.stopAutoSlide();
		}
		
		// Needs both category protocols to exist; loadProtocols creates them before calling this
		// method.
		for(GeneralBaseData data : areasProtocol.mData){
			items.add(data);
		}
		
		for(GeneralBaseData data : typesProtocol.mData){
			items.add(data);
		}
	
		// Removes the previous spacer and pager so repeated rebuilds do not stack headers.
		headerContainer.removeAllViews();
		
		//在页面上添加一个空View
        RecomSpaceData recomSpaceData = new RecomSpaceData();
        recomSpaceData.lineTop = false;
        SpaceHolder spaceHolder = new SpaceHolder(this.getContext(), this, recomSpaceData);
		headerContainer.addView(spaceHolder.itemView);
		
		RelativeLayout headerLayout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.find_live_header_layout, this, false);
		// The height is a quarter of the screen width plus 25dp; for example, a 1080px-wide screen
		// at density 3 gives 270 + 75 = 345px.
		headerLayout.getLayoutParams().height = CommUtils.getScreenWidth() / 4 + CommUtils.dip2px(activity, 25.0F); 
		pageIndicator = (SlideView) headerLayout.findViewById(R.id.page_indicator);
		pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator_category);
        
		headerContainer.addView(headerLayout);
       
		viewPager = (CustomViewpager) headerLayout.findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				AppLog.logDebug("onPageSelected "+arg0);
				selectIndicator(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			// Auto-slide runs only while the pager is idle, so it pauses while the user drags or
			// the pager settles.
			@Override
			public void onPageScrollStateChanged(int arg0) {
				AppLog.logDebug("onPageScrollStateChanged "+arg0);
				if (arg0 == ViewPager.SCROLL_STATE_IDLE) {//无滚动状态
					viewPager.startAutoSlide();
				} else {
					viewPager.stopAutoSlide();
				}
			}
		});
        // The dots are sized from the new items before the adapter is attached.
        updateIndicator();
		headerPagerAdapter = new FindLiveHeaderPagerAdapter(items, activity, 1);
		viewPager.setAdapter(headerPagerAdapter);
		// start is 100 times the page count, so it is a whole multiple of it and matches dot 0,
		// which updateIndicator selects. With a page count of 3, the pager opens at item 300.
		int start = CommUtils.getPageCount(items.size(), 4)*100;
		viewPager.setCurrentItem(start);
		CommUtils.setupView(viewPager);
	}

	
	private void updateIndicator() {
		// One dot for each page of four items.
		int size = CommUtils.getPageCount(items.size(), 4);
		pageIndicator.setTagImage(size);
		
		selectIndicator(0);
	}
	
	public void init(Context context,UpRecommendTripleData upCentent) {
		// The context must be a BaseFragmentActivity, or this cast throws ClassCastException.
		activity = (BaseFragmentActivity) context;
		
		CommUtils.setupView(this);
		loadProtocols();
	}

	@Override
	public void loadData(Context context, UpRecommendTripleData item, UpRankListData rdata){
		activity = (BaseFragmentActivity) context;
		
		CommUtils.setupView(this);
		loadProtocols();
	}
	
	private void loadProtocols(){
		// Each protocol is created only while its field is null, so calls after the first reuse
		// the existing ones.
		if(slideProtocol == null){
			slideParams = new UpRecommendTripleData();
			// rtp selects the slide set requested for this tab.
			slideParams.rtp = "category_radio";
			slideProtocol = new RecommendSlideProtocol(null, slideParams, handler, activity);
			slideProtocol.setShowWaitDialogState(false);
		}
		if(areasProtocol == null){
			areasProtocol = new RadioAreasProtocol(ConfigUrlData.getInstance()
					.getM_category_root(), "0", handler, activity,true);
			areasProtocol.setShowWaitDialogState(false);
		}
		if(typesProtocol == null){
			typesProtocol = new RadioTypesProtocol(ConfigUrlData.getInstance().getM_category_root(), 
					"0", handler, activity,true);
			typesProtocol.setShowWaitDialogState(false);
		}
		if (liveProtocol == null) {
			liveProtocol = new RecommendLiveProtocol(null, handler, activity);
			liveProtocol.setShowWaitDialogState(false);
		}
		if (adapter == null) {
			adapter = new CommonListAdapter(getContext());
		}
		// Builds from data the protocols already hold, before any refresh reply arrives.
		buildAdapterData();
		addEmptyHeader();
		buildHeaderView();
		
		if (getAdapter() == null) {
			setAdapter(adapter);
		}
		// Here clearData starts the refreshes of stale protocols rather than clearing anything.
		clearData();
	}
	
	private void buildAdapterData(){
		RecomAdData adData = null;
		
		// With no live content, the rows stay as they were and the same list is sent to the
		// adapter again.
		if(liveProtocol != null && liveProtocol.mData != null && liveProtocol.mData.contentList.size() > 0){
			recomList.clear();
			// 广告
			int adCount = slideProtocol.mData.size();
			if (adCount > 0) {
				addSpace(recomList);
			}
			RecommendSlideItem slideItem = null;
			// Slide items are paired into ad rows: a new row starts at each even index, so 5 items
			// give rows of 2, 2 and 1.
			for (int i = 0; i < adCount; i++) {
				if (i % 2 == 0) {
					adData = new RecomAdData();
					addItem(recomList, adData);
					adData.type = adData.getAd4Type(i, adCount);
				}
				slideItem = slideProtocol.mData.get(i);
				adData.contentList.add(slideItem);
			}

			// 直播
			RecomTitleData recomTitleData = new RecomTitleData();
			recomTitleData.title = "推荐节目";
			addItem(recomList, recomTitleData);

			ArrayList<ContentBaseData> contentBaseDatas = liveProtocol.mData.contentList;
			// Each live item gets its own row, whose layout comes from the item's style type.
			for(int i=0; i<contentBaseDatas.size(); i++){
				ContentBaseData contentBaseData = contentBaseDatas.get(i);
				adData = new RecomAdData();
				addItem(recomList, adData);
				adData.type = adData.getLayoutType(contentBaseData.getStyleType());
				adData.contentList.add(contentBaseData);
			}
		}
		
		adapter.setRecomData(recomList);
	}

	@Override
	public void resetData() {
		
	}
	
	@Override
	public void clearData(){
		// Returns early until loadProtocols has run, or after enableFindMode has nulled the
		// protocols.
		if(slideProtocol == null || liveProtocol == null){
			return;
		}
		
		long now = System.currentTimeMillis();
		// Each protocol is checked on its own, and only one whose last success is older than
		// refreshInterval is refreshed.
		if(now - lastSlideTime > CommUtils.refreshInterval ){
			slideProtocol.refresh(slideParams);
		}
		
		if(now - lastLiveTime > CommUtils.refreshInterval ){
			liveProtocol.refresh(null);
		}
		// Both category protocols share one timestamp and refresh together.
		if (now - lastCategoryTime > CommUtils.refreshInterval ){
			if (areasProtocol != null) {
			    areasProtocol.refresh("0");
			}
			if (typesProtocol != null) {
			    typesProtocol.refresh("0");
			}
		}
	}


	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener) {
		this.refreshListener = listener;
	}

	private void selectIndicator(int position) {
		 pageIndicator.updateSelectedDot(position);
	}
	
	/**
	 * Refreshes both category protocols regardless of their timestamp.
	 */
	public void refreshCategories() {
		if (areasProtocol != null) {
		    areasProtocol.refresh("0");
		}
		if (typesProtocol != null) {
		    typesProtocol.refresh("0");
		}
	}	
}
