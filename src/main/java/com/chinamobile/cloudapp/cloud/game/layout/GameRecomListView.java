/*
 * Shows game recommendations as a list with an auto-sliding banner header and page-by-page
 * loading. init, or the loadData override, builds the request, creates a slide protocol and a list
 * protocol that report back through the handler, and attaches the adapter. It then calls
 * clearData, which refreshes whatever is older than CommUtils.refreshInterval. List responses are
 * stored per page number in pageData. updateListItems flattens pages 1 to pno into items and
 * pushes them to the adapter; slide responses rebuild the header. A collection listener swaps
 * collection ad rows when stored collections change. enableFindMode tears all of this down, and
 * from then on the handler ignores messages.
 */
package com.chinamobile.cloudapp.cloud.game.layout;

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
import cn.soltetro.protocol.RecomSpaceData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.SoltetroDbHelper;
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
 * Only the constructors that take request data call init; views built by the XML constructors stay
 * unloaded until loadData is called.
 */
public class GameRecomListView extends BaseFindListView {
	/** 调试用的Tag */
	protected static final String TAG = "GameRecomListView";
	/** 消息常量：加载数据的消息编号 */
	private static final int MSG_LOAD_DATA = 1;
	/** Handler对象 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// After enableFindMode the handler drops every message, super.handleMessage included,
			// so late protocol replies cannot touch the adapter after it is nulled.
			if (!findMode) {
				switch (msg.what) {
				// 列表数据返回
				case RecommendTripleProtocol.MSG_WHAT_OK:
				// Both replies are handled alike: loading is cleared, the list timestamp is
				// stamped, and the protocol's current rows are stored under the current page
				// number. For example, after loadNextPage has set pno to 2, the rows land under
				// key 2.
				case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
					loading = false;
					lastListRefreshTime = System.currentTimeMillis();
					
					if (adapter != null) {
						pageData.put(requestData.pno, tripleProtocol.mData.dataList);
						updateListItems();
					}
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
					notifyLoadFailed();
					break;
				}
				// 没有更多数据，页码回退
				case RecommendTripleProtocol.MSG_WHAT_FAIL: {
					// This undoes the increment made by loadNextPage without going below page 1.
					// For example, pno 3 becomes 2, so the next loadNextPage asks for page 3
					// again.
					loading = false;
					if (requestData.pno > 1) {
						requestData.pno--;
					}
					if (loadMoreText != null) {
						loadMoreText.setText("没有更多了");
					}
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
					notifyLoadFailed();
					break;
				}
				// 广告数据返回
				case RecommendSlideProtocol.MSG_WHAT_OK: {
					// Stamping the time makes clearData skip slide refreshes until
					// CommUtils.refreshInterval has passed.
					lastSlideRefreshTime = System.currentTimeMillis();
					updateSlide();
					break;
				}
				case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
					lastSlideRefreshTime = System.currentTimeMillis();
					break;
				}
				case MSG_LOAD_DATA: {
					loadData();
					break;
				}
				// These three codes skip the page store: 286 redraws from the pages already held
				// and then notifies, while 287 and 288 only notify the listener.
				case 286: {
					if (adapter != null) {
						updateListItems();
					}
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
					notifyLoadFailed();
					break;
				}
				case 287: {
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
					notifyLoadFailed();
					break;
				}
				case 288: {
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
					notifyLoadFailed();
					break;
				}
				}
				super.handleMessage(msg);
			}
		}
	};
	
	/** 广告区 */
	private SlideView slideView;

	private LinearLayout headerContainer;

	/**
	 * This holds one dot image per slide, created by initIndicators and highlighted by
	 * updateIndicators.
	 */
	private ImageView[] indicators;
	
	/**
	 * This listener is set through setrefreshCompleteListenser and is notified after every list
	 * reply, success or fail.
	 */
	private RefreshCallback refreshListener;
	/** Activity对象 */
	private BaseFragmentActivity activity;
	/** 适配器 */
	private CommonListAdapter adapter;
	/** 数据源 */
	private ArrayList<RecomBaseData> items = new ArrayList<RecomBaseData>();
	/** 分页数据 */
	private HashMap<Integer, ArrayList<RecomBaseData>> pageData = new HashMap<Integer, ArrayList<RecomBaseData>>();
	/** 广告请求协议 */
	private RecommendSlideProtocol slideProtocol;
	/** 列表请求协议 */
	private RecommendTripleProtocol tripleProtocol;
	/** 请求参数 */
	private UpRecommendTripleData requestData;
	/** 上一次同步数据的时间 */
	private long lastSyncTime = 0;
	/** 上一次广告刷新的时间 */
	private long lastSlideRefreshTime = 0;
	/** 上一次分类列表刷新的时间 */
	private long lastListRefreshTime = 0;

	// 收藏变化的监听器
	private PlaybackListener collectionListener = new PlaybackListener() {

		// The radio row is data type 1 and the album row is data type 2. Both replacements run
		// before the test, so each row is rebuilt even when the first one succeeds. The adapter is
		// refreshed only if at least one row changed.
		@Override
	public void onFinished() {
	    boolean r1 = replaceCollectionAd("radio",1);
	    boolean r2 = replaceCollectionAd("album",2);
	    if(adapter!= null && (r1 || r2))
	    {
	    	System.out.println("dbg CollectChanged setList r1: "+r1+" r2: "+r2);
	    	adapter.setRecomData(items);
	    }
	}

	};
	private TextView loadMoreText;
	/**
	 * updateListItems sets this from the size of the last requested page; loadNextPage reads it.
	 */
	private boolean hasMore = true;
	/**
	 * This is true while a list request is in flight, so loadNextPage cannot fire a second
	 * request; the handler clears it on both OK and FAIL replies.
	 */
	private boolean loading = false;

	/**
	 * 禁用系统的构造方法
	 */
	private GameRecomListView(Context context) {
		super(context);
	}

	/**
	 * This constructor does not call init, so the protocols, adapter and request data stay null
	 * here.
	 */
	public GameRecomListView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public GameRecomListView(Context context, AttributeSet attrs, int defStyle) {
		super(context,attrs,defStyle);
	}
	
	public GameRecomListView(Context context,
			UpRecommendTripleData mRequestData) {
		super(context);
		init(context,mRequestData);
	}
	
	public GameRecomListView(Context context,
			UpRecommendTripleData mRequestData, boolean findMode) {
		super(context);
		init(context,mRequestData);
	}

	@Override
	public void enableFindMode() {
		// Pending messages are removed and the listener unregistered before the adapter is emptied
		// and detached. The adapter must still be non-null at this point, which holds only after
		// init. Nulling the protocols turns bindAdapter and clearData into no-ops.
		super.enableFindMode();
		handler.removeCallbacksAndMessages(null);
		CollectionManager.unregisterListener(collectionListener);
		items.clear();
		adapter.setRecomData(items);
		setAdapter(null);
		adapter = null;
		slideProtocol = null;
		tripleProtocol = null;
		collectionListener = null;
	}

	@Override
	public void bindAdapter() {
		// This forces a full reload from page 1 and resets hasMore. Unlike clearData, it ignores
		// the refresh intervals.
		if (slideProtocol != null && tripleProtocol != null) {
			slideProtocol.refresh(requestData);
			
			if (tripleProtocol != null) {
				requestData.pno = 1;
				hasMore = true;
				loading = true;
				tripleProtocol.refresh(requestData);
			}
		}
	}

	private void addHeaderContainer()
	{
		// The empty header is the container that updateSlide fills with the banner, or empties
		// when there are no slides.
		headerContainer = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_header_empty, this
					, false);
		this.addHeaderView(headerContainer);
	}
	
	private void updateSlide() {
		// When slides exist, the header is rebuilt: the old pager's auto-slide is stopped, and a
		// new banner is inflated at CommUtils.getSlideHeight() with one dot per slide. The pager
		// is then found through this list's own view tree, which includes the header just added.
		if (slideProtocol.mData.size() > 0) {
			headerContainer.removeAllViews();
			if(viewPager!= null)
			{
				viewPager.stopAutoSlide(); 
				viewPager = null;
			}
			RelativeLayout contentView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.home_header_layout, this, false);
			contentView.getLayoutParams().height = CommUtils.getSlideHeight();
			slideView = (SlideView) contentView.findViewById(R.id.page_indicator);
			slideView.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator);
			slideView.setTagImage(slideProtocol.mData.size());
			final TextView titleView = (TextView)contentView.findViewById(R.id.title);
			
			headerContainer.addView(contentView);

			viewPager = (CustomViewpager) findViewById(R.id.viewpager);
			viewPager.setAutoSlide(true);
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
					AppLog.logDebug("onPageScrollStateChanged " + arg0);
					// State 0 is the idle scroll state: auto-slide resumes once the user lets go
					// and is stopped while dragging or settling.
					if (arg0 == 0) {
						viewPager.startAutoSlide(); 
					} else {
						viewPager.stopAutoSlide();
					}
				}

				@Override
				public void onPageSelected(int arg0) {
					AppLog.logDebug("onPageSelected " + arg0);
					slideView.updateSelectedDot(arg0);
					setSlideTitle(titleView, arg0);
				}
			});
			viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, activity));
			// Starting at slide count × 100 leaves room to swipe backwards. For example, with 4
			// slides it starts at item 400, which maps to slide 0 because 400 % 4 is 0.
			viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
			CommUtils.initSlidePager(viewPager);
		}
		else
		{
			headerContainer.removeAllViews();
		}
	}
	
	private void setSlideTitle(TextView titleView,int position)
	{
		if(slideProtocol!= null && slideProtocol.mData!= null)
		{
			ArrayList<RecommendSlideItem> mData = slideProtocol.mData;
			// Pager positions run far past the slide count, so they are reduced modulo the count.
			// For example, position 402 with 4 slides gives title index 2.
			int tempPosition = position%mData.size();
			if( tempPosition >=0 && tempPosition < mData.size())
			{
				RecommendSlideItem item = mData.get(tempPosition);
				if(item != null)
				{
					titleView.setText(item.hint_text);
				}
			}
		}
	}

	private void initIndicators(ViewGroup container) {
		container.removeAllViews();
		int size = slideProtocol.mData.size();
		indicators = new ImageView[size];
		// Three dp is converted to pixels and used as the left and right padding of each dot; the
		// first dot is then highlighted.
		int p = CommUtils.dip2px(this.getContext(), 3.0F);
		for (int i = 0; i < size; i++) {
			indicators[i] = new ImageView(activity);
			indicators[i].setPadding(p, 0, p, 0);
			container.addView(indicators[i]);
		}
		updateIndicators(0);
	}

	public void init(Context context,UpRecommendTripleData mRequestData) {
		// The context must be a BaseFragmentActivity; any other context throws ClassCastException
		// here.
		activity = (BaseFragmentActivity) context;
		createRequestData();
		CommUtils.initListView(this);
		loadData();
	}
	
	@Override
	public void loadData(Context context, UpRecommendTripleData mRequestData, UpRankListData mRequestData2) {
		activity = (BaseFragmentActivity) context;
		createRequestData();
		CommUtils.initListView(this);
		loadData();
	}

	private void createRequestData() {
		requestData = new UpRecommendTripleData();
		// Every request asks for the game_root type, and createRequestData replaces any request
		// passed in.
		requestData.rtp = "game_root";
		requestData.rid = "";
	}

	private void loadData() {
		// Each protocol is created once and reused; each one is given the handler that receives
		// its replies.
		if (slideProtocol == null) {
			slideProtocol = new RecommendSlideProtocol(null, requestData, handler, activity);
			slideProtocol.setShowWaitDialogState(false);
		}
		addHeaderContainer();
		updateSlide();
		if (tripleProtocol == null) {
			tripleProtocol = new RecommendTripleProtocol(null, requestData, handler, activity);
			tripleProtocol.setShowWaitDialogState(false);
		}
		if (adapter == null) {
			adapter = new CommonListAdapter(getContext());
		}
		
		// The page map is seeded with whatever the list protocol already holds, so rows it already
		// has appear before any network reply.
		pageData.put(requestData.pno, tripleProtocol.mData.dataList);
		updateListItems();

		if (this.getAdapter() == null) {
			this.setAdapter(adapter);
		}
		// Both timestamps start at 0, so the first clearData always refreshes both the slides and
		// the list.
		clearData();
		
		CollectionManager.getInstance().addListener(collectionListener);
		
		this.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int visibleEnd;

			@Override
			public void onScrollStateChanged(AbsListView scrollView,
					int scrollState) {
				int count = GameRecomListView.this.getAdapter().getCount();
				if (scrollState == SCROLL_STATE_IDLE) {
					if (visibleEnd == count - 3) {
					}
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// This records the position just past the last visible row, for example 5 + 8 =
				// 13.
				visibleEnd = arg1 + arg2;
			}
		});

	}

	/*
	 * 更新RecomListItem中的内容
	 */
	private void updateListItems() {

		// The list is rebuilt only when the protocol has rows. Pages 1 to pno are concatenated in
		// order, and pages not yet received are skipped.
		if (tripleProtocol != null && tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0)
		{
			items.clear();
			for(int i=1;i<=requestData.pno;i++)
			{
				ArrayList<RecomBaseData> list = pageData.get(i);
				if(list!= null)
				{
					items.addAll(list);
				}
			}
			for(int m=0;m<items.size();m++)
			{
				if(items.get(m).type ==RecomBaseData.TypeSpace)
				{
					// Space rows are dropped, and the index steps back so the element shifted into
					// this slot is checked too.
					items.remove(m);
					m--;
					continue;
				}
				else if(items.get(m).type ==RecomBaseData.TypeTitle)//所有行间距标题去掉线
				{
					// Title rows become space rows with no top or bottom line. For example,
					// [Title, Space, Item] ends up as [Space(no lines), Item].
					RecomSpaceData s = new RecomSpaceData();
					s.lineBottom = false;
					s.lineTop = false;
					items.set(m, s);
					items.get(m).type = RecomBaseData.TypeSpace;
				}
			}
			
		}
		ArrayList<RecomBaseData> list = pageData.get(requestData.pno);
		if(list!= null)
		{
			// A full page means more may follow. For example, with pse 20, a page of 20 rows keeps
			// hasMore true, while 12 rows sets it false.
			if(list.size()>=requestData.pse)
			{
				hasMore = true;
			}else{
				hasMore = false;
			}
		}else{
			hasMore = false;
		}
		
		if(loadMoreText!= null)
		{
			if(!hasMore)
			{
				loadMoreText.setText("没有更多了");
			}else{
				loadMoreText.setText("正在加载更多");
			}
		}
		// The current items are pushed even when no rebuild happened, so the adapter must already
		// exist.
		adapter.setRecomData(items);
	}

	@Override
	public void clearData() {
		if(slideProtocol!= null && tripleProtocol!= null)
		{
			long time = System.currentTimeMillis();
			// Each refresh is throttled by CommUtils.refreshInterval against the time of its own
			// last reply.
			if(time-lastSlideRefreshTime > CommUtils.refreshInterval)
			{
				slideProtocol.refresh(requestData);
			}
			if(time-lastListRefreshTime > CommUtils.refreshInterval && tripleProtocol!= null)
			{
				loading = true;
				tripleProtocol.refresh(requestData);
			}
		}
	}

	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener)
	{
		refreshListener = listener;
	}

	@Override
	public void resetData() {
		updateListItems();
	}

	private void updateIndicators(int selectedPosition) {
		if (indicators != null) {
			for (int i = 0; i < indicators.length; i++) {
				// The selected position is reduced modulo the slide count, matching the pager's
				// large starting index.
				if (i == (selectedPosition % slideProtocol.mData.size())) {
					CommUtils.setImage(indicators[i],
							R.drawable.ppt_page_indicator_focused);
				} else {
					CommUtils.setImage(indicators[i],
							R.drawable.ppt_page_indicator);
				}
			}
		}
	}
	
	public void addMoreFooter()
	{
		View footer = activity.getLayoutInflater().inflate(R.layout.list_foot_more_set, 
	    		   this, false);
		this.addFooterView(footer);
		// The footer itself takes no click; only its headContent child opens the preferences
		// screen.
		footer.setOnClickListener(null);
		
	    footer.findViewById(R.id.headContent).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ActivityNavigator.openPreference(v.getContext(), false);
				}
			});
	}
	
	@Override
	public void onDataEmpty()
	{
		
	}
	
	public void loadNextPage()
	{
		// Only one next-page request runs at a time, and none runs after a short page;
		// tripleProtocol must be non-null, which holds after init.
		if(hasMore && !loading)
		{
			requestData.pno ++;
			loading = true;
			tripleProtocol.refresh(this.requestData);
			
		}
	}
	
	private boolean replaceCollectionAd(String type,int adType)
	{
		// Only the first ad row with a matching data type is replaced, in place, so its position
		// in the list is kept.
		for(int i=0;i<items.size();i++)
		{
			RecomBaseData data = items.get(i);
			if(data instanceof RecomAdData)
			{
				RecomAdData adData = (RecomAdData)data;
				if(adData.dataType == adType)
				{
					RecomAdData newData = buildCollectionAd(type,adType);
					items.remove(i);
					items.add(i, newData);
					return true;
				}
			}
		}
		return false;
	}
	
	private RecomAdData buildCollectionAd(String type,int dataType) {
		// The row always gets exactly three slots, filled in order from the stored collections of
		// the given type. Type 1 converts entries to radio data and any other type to album data.
		// Slots past the stored count get empty placeholder objects. For example, one stored album
		// fills slot 0 and leaves slots 1 and 2 empty.
		RecomAdData data = new RecomAdData();
		data.type = RecomBaseData.TypeAd1;
		data.dataType = dataType;
		
		ArrayList<CollectionBean> list = CollectionManager.getInstance().listByType(SoltetroDbHelper.getInstance(getContext()), type);
		for (int i = 0; i < 3; i++) {
			ContentGeneralBaseData content = new ContentGeneralBaseData();
			
			if (i < list.size()) {
				if(dataType == 1)
				{
					content.data = list.get(i).convert2RadioData();
				}else{
					content.data = list.get(i).convert2AlbumData();
				}
			}
			else {
				if(dataType == 1)
				{
					content.data = new RadioCollectData();
				}else{
					content.data = new AlbumCollectData();
				}
				if (i > list.size()) {
					content.data.name = "";
				}
			}
			
			data.contentList.add(content);
		}
		return data;
	}

}
