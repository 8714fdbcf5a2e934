/*
 * Shows a list of recommendation rows below a header pager of album categories, fed by three
 * network protocols: slide ads, album types and a recommendation list. Each protocol posts its
 * result to the shared handler. The handler records the time of each good update, rebuilds the
 * header pager from album-type data, or refills the list adapter from slide and list data, then
 * tells the refresh listener. attachActivity must run first, because it stores the activity and
 * creates the protocols, the adapter and the header. clearData then requests only the protocols
 * whose last update is older than the refresh interval, and enableFindMode tears all of this down.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.soltetro.protocol.AlbumTypesProtocol;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecomSpaceData;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.ConfigUrlData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.SpaceHolder;

import java.util.ArrayList;

/**
 * 专辑列表视图
 * 
 */
public class FindCategoryListView extends BaseFindListView 
{
	protected static final String TAG = "FindCategoryListView";

	/**
	 * Message code that makes the handler run loadProtocols.
	 */
	private static final int MSG_INIT = 1;

	private LinearLayout headerLayout;
	private BaseFragmentActivity activity;
	private FindLiveHeaderPagerAdapter pagerAdapter;
	private RecommendSlideProtocol slideProtocol;
	private AlbumTypesProtocol albumTypes;
	private RecommendTripleProtocol tripleProtocol;
	private CommonListAdapter  listAdapter;
	/**
	 * Rows given to the list adapter: an optional space row and the paired slide ads, then the
	 * recommendation entries. fillAdapterData rebuilds this list in place.
	 */
	private ArrayList<RecomBaseData>  items = new ArrayList<RecomBaseData>();
	private UpRecommendTripleData slideRequest;
    private UpRecommendTripleData tripleRequest;
    
    /**
     * Time in milliseconds of each protocol's last successful or unchanged response. The value 0
     * means none yet, so the first clearData call requests all three protocols.
     */
    private long lastSlideUpdate = 0;
    private long lastTripleUpdate = 0;
    private long lastAlbumUpdate = 0;
    
    /**
     * Matches the header adapter's layoutMode 2 (two rows of four), so page counts computed here
     * agree with the adapter's grouping.
     */
    private static final int ITEMS_PER_PAGE = 8;
	/**
	 * Copy of the album-type entries shown in the header pager; the adapter is built over this
	 * same list.
	 */
	public ArrayList<GeneralBaseData> pagerData = new ArrayList<GeneralBaseData>(); 
    private SlideView pageIndicator;
    
	/* 加载数据完成的回调函数 */
	private RefreshCallback refreshCompleteListener;

	
	private FindCategoryListView(Context context) 
	{
		super(context);
	}

	public FindCategoryListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindCategoryListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Both this constructor and the next run attachActivity, so context must be a
	 * BaseFragmentActivity or the cast there fails.
	 */
	public FindCategoryListView(Context context, UpRecommendTripleData up) {
		super(context);
		attachActivity(context, up);
	}	

	public FindCategoryListView(Context context, UpRecommendTripleData up,
            boolean dividers) {
		super(context);
		attachActivity(context, up);
	}

	protected void refreshHeader() {		
		rebuildHeader();
	}
    
    /**
     * 清除所有数据
     *
     */
    @Override
    public void enableFindMode() {
    	// After the base class switches mode, pending protocol messages are dropped and the list
    	// is emptied, so no late response rebuilds views during teardown.
    	super.enableFindMode();
    	
    	
    	// 离开当前视图清楚所有数据
        System.out.println("lzf " + this.getClass().getSimpleName() + " clearData is called.");

        // 清除所有协议请求
        handler.removeCallbacksAndMessages(null);
        
        // destroy 所有数据
        items.clear();
        
        // The empty list is pushed to the adapter before the adapter is dropped, so no old rows
        // stay on screen.
        listAdapter.setRecomData(items);
        
        listAdapter = null;
        
        setAdapter(null);
        // With the protocols null, bindAdapter does nothing and clearData returns early until
        // loadProtocols runs again.
        albumTypes = null;
        slideProtocol = null;
        tripleProtocol = null;
    }    

    /**
     * 刷新所有协议数据
     */
    @Override
    public void bindAdapter() {
    	// Unlike clearData, this requests every existing protocol whatever its last update time;
    	// album types always ask for root id "0".
    	if (null != albumTypes)
    		albumTypes.refresh("0");
    	if (null != slideProtocol)
        	slideProtocol.refresh(slideRequest);
    	if (null != tripleProtocol)
        	tripleProtocol.refresh(tripleRequest);    	
    }
    
	/**
	 * 添加header view
	 */
    private void addEmptyHeader(){
    	// Inflated with this view as parent only for layout params; the empty container is filled
    	// later by rebuildHeader.
    	headerLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_header_empty, this, false);
		this.addHeaderView( headerLayout );
    }
    
	/**
	 * 自己重构当前的header的内部视图
	 */
    private void rebuildHeader()
    {
    	// Needs albumTypes and headerLayout, which loadProtocols creates before its first call.
    	// pagerData is refilled from the album-type data each time.
    	pagerData.clear();
		for (GeneralBaseData data : albumTypes.mData)
		{
				pagerData.add(data);
		}
		

		headerLayout.removeAllViews();
    	// The previous pager's auto-slide is stopped before its reference is dropped, so only the
    	// new pager slides.
    	if (viewPager != null)
    	{
    		viewPager.stopAutoSlide();
    		viewPager = null;
    	}
    	
        RecomSpaceData space = new RecomSpaceData();
        space.lineTop = false;
        SpaceHolder holder = new SpaceHolder(getContext(), this, space);
        headerLayout.addView(holder.itemView);
        
    	RelativeLayout l = (RelativeLayout) activity.getLayoutInflater().inflate(
    			R.layout.find_live_header_layout, FindCategoryListView.this, false);
    	
    	// Header height is half the screen width plus 25dp. For example, 1080px at density 3 gives
    	// 540 + 75 = 615px. The two rows of screen_w/4 cells also add up to half the width.
    	l.getLayoutParams().height = CommUtils.getScreenWidth() / 2 + CommUtils.dip2px(activity, 25.0F);
        pageIndicator = (SlideView) l.findViewById(R.id.page_indicator);
        pageIndicator.setDotDrawables(R.drawable.ppt_page_indicator_focused, R.drawable.ppt_page_indicator_category);
		headerLayout.addView( l );
		
		// Looked up only after the header layout has been added, so this finds the pager just
		// inflated.
		viewPager = (CustomViewpager)findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() 
		{	
			@Override
			public void onPageSelected(int position) 
			{
				AppLog.logDebug("onPageSelected " + position);
				
				setIndicatorPage(position);
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) 
			{
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) 
			{
				AppLog.logDebug("onPageScrollStateChanged " + arg0);
			    // Auto-slide runs only while the pager is at rest; a drag or settle stops it.
			    if (arg0 == ViewPager.SCROLL_STATE_IDLE)  
			    {  
			    	viewPager.startAutoSlide();  
			    }  
			    else 
				{
			    	viewPager.stopAutoSlide();
				}
			    
			}
		});
		
		setupIndicator();
		// layoutMode 2 gives eight categories per page, the same as ITEMS_PER_PAGE.
		pagerAdapter = new FindLiveHeaderPagerAdapter(pagerData, activity, 2);
		viewPager.setAdapter(pagerAdapter);
		
		int pages = CommUtils.getPageCount(pagerData.size(), ITEMS_PER_PAGE);
		// Starts far from position 0 so the user can also swipe backward. The start is a multiple
		// of the page count, so with 3 pages position 300 maps to page 300 % 3 = 0. With 2 pages
		// the adapter builds 4 views, and 200 % 4 = 0.
		int defaultPageId = pages * 100;
		viewPager.setCurrentItem(defaultPageId); 
        
        //为了控制pageparent的高度做特殊处理
        CommUtils.adjustPagerParentHeight(viewPager);
    }
    
    private void setupIndicator() 
    {
        // Shows one dot per page with the first one selected; with one page or none the indicator
        // is hidden.
        int tags = CommUtils.getPageCount(pagerData.size(), ITEMS_PER_PAGE);
        pageIndicator.setTagImage(tags);
        pageIndicator.setVisibility(View.VISIBLE);
        setIndicatorPage(0);
        if (tags <=1 ) 
        {
            pageIndicator.setVisibility(View.GONE);
        }
    }   

  	public void attachActivity(Context context, UpRecommendTripleData up){
  		activity = (BaseFragmentActivity) context;
    	CommUtils.setupListView(this);
    	loadProtocols();
  	}

  	@Override
  	public void loadData(Context context, UpRecommendTripleData up, UpRankListData upranklist)
	{
	    // Delegates to attachActivity; upranklist is not used.
	    attachActivity(context, up);
	}

  	/**
  	 * Each protocol is created only when null, so later calls reuse the existing ones. The two
  	 * list requests differ only in their rtp value.
  	 */
  	private void loadProtocols(){
        if( slideProtocol == null ){
        	slideRequest = new UpRecommendTripleData();
        	slideRequest.rtp = "category_album";
        	slideProtocol = new RecommendSlideProtocol( null, slideRequest,
        			handler, activity);
    		slideProtocol.setShowWaitDialogState(false);
        }

        if( albumTypes == null ){
        	albumTypes = new AlbumTypesProtocol(ConfigUrlData.getInstance().getM_category_root(), 
        			"0", handler, activity, true);
        	albumTypes.setShowWaitDialogState(false);
        }
        
        if( tripleProtocol == null ){
        	tripleRequest = new UpRecommendTripleData();
        	tripleRequest.rtp = "album_root";
        	tripleProtocol = new RecommendTripleProtocol(null,
        			tripleRequest, handler, activity);
        	tripleProtocol.setShowWaitDialogState(false);
        	// If the protocol already holds a title when it is built, that title is applied at
        	// once.
        	if (!TextUtils.isEmpty(tripleProtocol.mData.title.text))
        		activity.setTitle(tripleProtocol.mData.title.text);
        }

		if (listAdapter == null) {
			listAdapter = new CommonListAdapter(getContext());
		}
		// Fills the adapter from whatever the protocols hold now, before any refresh response
		// arrives.
		fillAdapterData();
		
		// The header container is added before the adapter is set, then filled by rebuildHeader.
		addEmptyHeader();
		rebuildHeader();
		if (getAdapter() == null) {
			setAdapter( listAdapter );
		}		
		// Despite its name, this call starts the network refreshes; on the first call every
		// timestamp is 0, so all three protocols are requested.
		clearData();
	}
	 
	private void fillAdapterData() {
		// Items are rebuilt only when the recommendation list has entries; otherwise the previous
		// items are kept and passed to the adapter again.
		if (tripleProtocol.mData.dataList != null
				&& tripleProtocol.mData.dataList.size() > 0) {
			items.clear();
			//图片广告位作为一项，每项放两个广告位
			int slideCount = slideProtocol.mData.size();
			if (slideCount > 0) {
				addSpace(items);
				RecomAdData data = null;
				for (int i = 0; i < slideCount; i++) {
					// Slides are paired into ad rows. For example, 5 slides give a space row, then
					// ad rows holding 2, 2 and 1 slides. Each row's type comes from its first
					// slide's index and the total.
					if (i % 2 == 0) {
						data = new RecomAdData();
						addItem(items, data);
						data.type = data.getAd4Type(i, slideCount);
					}
					RecommendSlideItem item = slideProtocol.mData.get(i);
					data.contentList.add(item);
				}
			}

			ArrayList<RecomBaseData> tripleData = tripleProtocol.mData.dataList;
			int size = tripleData.size();
			int realSize = size;
			RecomBaseData d;
			// realSize equals size, so every recommendation entry is appended after the ads.
			for (int i = 0; i < realSize; i++) {
				d = tripleData.get(i);
				addItem(items, d);
			}
		}
		listAdapter.setRecomData(items);
	}
	
    @Override
    public void resetData() {
    }    
	
    @Override
    public void clearData() {

        // Both the slide and list protocols are required; album types are optional. Each protocol
        // is requested only when its last update is older than CommUtils.refreshInterval.
        if (slideProtocol == null || tripleProtocol == null)
        	return;
        long now = System.currentTimeMillis();
        if (now - lastSlideUpdate > CommUtils.refreshInterval)
        	slideProtocol.refresh(slideRequest);
        if (now - lastTripleUpdate > CommUtils.refreshInterval)
        	tripleProtocol.refresh(tripleRequest);
        if (now - lastAlbumUpdate > CommUtils.refreshInterval)
        {
	        if (albumTypes != null)
	        {
	        	albumTypes.refresh("0");
	        }
        }
    }

	/**
	 * 设置刷新完成之后的回调函数
	 * 
	 * @param listener
	 */
	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener){ 
		// Called after each list or album-type response, whether it succeeded or not.
		refreshCompleteListener = listener;
	}
	
	
    private Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			
			// Responses are dropped once the activity is gone or finishing, or find mode is set.
			if(null == activity || activity.isFinishing() || findMode)
				return;
			
			switch (msg.what) {
			// 轮播图协议
            case RecommendSlideProtocol.MSG_WHAT_OK:
            	// A slide success rebuilds the header from album-type data; the slides reach the
            	// list only on the next fillAdapterData.
            	lastSlideUpdate = System.currentTimeMillis();
            	refreshHeader();            	
                break;
            // Unchanged data still counts as an update, so clearData waits a full interval before
            // asking again.
            case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
            	lastSlideUpdate = System.currentTimeMillis();
            	break;
            	
            // 推荐列表协议
            case RecommendTripleProtocol.MSG_WHAT_OK:
            	// On success the title is updated, the rows are refilled when an adapter exists,
            	// and the listener is told.
            	lastTripleUpdate = System.currentTimeMillis();
            	if (tripleProtocol != null && tripleProtocol.mData != null 
            			&& tripleProtocol.mData.title != null && !TextUtils.isEmpty(tripleProtocol.mData.title.text))
    				activity.setTitle(tripleProtocol.mData.title.text);
            	if (listAdapter != null)
            	{
        			fillAdapterData();
            	}
            	if (refreshCompleteListener != null)
                	refreshCompleteListener.onRefresh();
                notifyLoadFailed();
                break;
            // A failure leaves lastTripleUpdate unchanged, so the next clearData requests the list
            // again.
            case RecommendTripleProtocol.MSG_WHAT_FAIL:
            	if (tripleProtocol.mData.dataList.size() <= 0)
            		notifyLoadSucceeded();
            	if (refreshCompleteListener != null)
            	{
                	refreshCompleteListener.onRefresh();
            	}
            	notifyLoadFailed();
                break;
        	
            case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
            	lastTripleUpdate = System.currentTimeMillis();
            	if (refreshCompleteListener != null)
                	refreshCompleteListener.onRefresh();
            	if (activity != null)
            		activity.hideWaitGIF();
                break;
            }
	        	    	
            // 分类协议
            case AlbumTypesProtocol.MSG_WHAT_OK:
            	lastAlbumUpdate = System.currentTimeMillis();
            	refreshHeader();
            	if (refreshCompleteListener != null)
                	refreshCompleteListener.onRefresh();
            	break;
            case AlbumTypesProtocol.MSG_WHAT_DATA_NOT_CHANGE:
            	lastAlbumUpdate = System.currentTimeMillis();
            	if (refreshCompleteListener != null)
                	refreshCompleteListener.onRefresh();
            	break;
            // A failure sets no timestamp, so the next clearData requests album types again.
            case AlbumTypesProtocol.MSG_WHAT_FAIL:
            	if (refreshCompleteListener != null)
                	refreshCompleteListener.onRefresh();
            	break;            	

	        case MSG_INIT:
	        {
	        	loadProtocols();
	        }
	        break;

			default:
				break;
			}
			// Runs the default Handler processing after the message has been handled here.
			super.handleMessage(msg);
		}
    };

    private void setIndicatorPage(int current) 
    {
        // The dot index follows the raw pager position.
        pageIndicator.updateSelectedDot(current);
    }    	
	
}
