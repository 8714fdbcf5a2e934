/*
 * Builds the ranking tab of a discovery list from a triple-layout recommendation feed requested
 * with rtp "ranking". loadProtocols creates the protocols, fills the rows from data the feed
 * protocol already holds, attaches the adapter and calls clearData. clearData refreshes the feed
 * only once the interval since its last success has passed. Replies arrive on one Handler, which
 * stamps success times, sets the activity title, rebuilds the rows and notifies the refresh
 * callback. enableFindMode releases the adapter and protocols and drops queued messages, and the
 * handler ignores every message while findMode is set.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendAdTripleProtocol;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.CommUtils;

import java.util.ArrayList;

//发现-->排行
public class FindRankingListView extends  BaseFindListView{
	
	protected static final String TAG = "FindRankingListView";
	private BaseFragmentActivity activity;
	private RecommendSlideProtocol slideProtocol;
	private RecommendTripleProtocol tripleProtocol;
	private RecommendAdTripleProtocol adTripleProtocol;
	private CommonListAdapter adapter;
	private RefreshCallback refreshListener;
	private UpRecommendTripleData slideParams, tripleParams, adParams;
	private ArrayList<RecomBaseData> recomList = new ArrayList<RecomBaseData>();
	/**
	 * The triple feed's replies stamp lastSlideTime, which gates the feed refresh in clearData;
	 * lastTripleTime is stamped by the ad protocol's replies. Both start at 0, so the first
	 * clearData sees them as stale.
	 */
	private long lastTripleTime = 0;
	private long lastSlideTime = 0;
	private static final int MSG_INIT = 1;
	
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (activity == null || activity.isFinishing()) {   //如果Activity已经被destory,执行下面的代码没有用
				return;
			}

			if (findMode) {    // 防止clear后收到刷新的消息
				return;
			}
			
			switch (msg.what) {
			case MSG_INIT:
				loadProtocols();
				break;
			case RecommendTripleProtocol.MSG_WHAT_OK:
				// Stamps the time that clearData compares before refreshing tripleProtocol.
				lastSlideTime = System.currentTimeMillis();
				// When the feed carries a title, it replaces the activity title.
				if(!TextUtils.isEmpty(tripleProtocol.mData.title.text)){
					activity.setTitle(tripleProtocol.mData.title.text);
				}
				// Rows are rebuilt and pushed only while an adapter exists; enableFindMode sets it
				// to null.
				if(adapter != null){
					buildListData();
					adapter.setRecomData(recomList);
				}
				
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				if (activity != null) {
					activity.hideWaitGIF();
				}
				break;
			case RecommendTripleProtocol.MSG_WHAT_FAIL:
				if (tripleProtocol.mData.dataList.size() <= 0) {
					notifyLoadSucceeded();
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyLoadFailed();
				break;
			case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastSlideTime = System.currentTimeMillis();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				if (activity != null) {
					activity.hideWaitGIF();
				}
				break;				
			case RecommendAdTripleProtocol.MSG_WHAT_OK:
				lastTripleTime = System.currentTimeMillis();
				if(!TextUtils.isEmpty(tripleProtocol.mData.title.text)){
					activity.setTitle(tripleProtocol.mData.title.text);
				}
				if(adapter != null){
					buildListData();
					adapter.setRecomData(recomList);
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				if (activity != null) {
					activity.hideWaitGIF();
				}
				break;
			case RecommendAdTripleProtocol.MSG_WHAT_FAIL:
				if (adTripleProtocol.mData.dataList.size() <= 0) {
					notifyLoadSucceeded();
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyRefreshed();
				break;
			case RecommendAdTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastTripleTime = System.currentTimeMillis();
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				if (activity != null) {
					activity.hideWaitGIF();
				}
				break;
			}
			super.handleMessage(msg);
		};

	};

	private FindRankingListView(Context context) {
		super(context);
	}

	public FindRankingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FindRankingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public FindRankingListView(Context context,UpRecommendTripleData slideParams){
		super(context);
		init(context,slideParams);
	}
	public FindRankingListView(Context context, UpRecommendTripleData upCentent, boolean showTitle ){
		super(context);
		init(context, upCentent);
	}

	@Override
	public void enableFindMode() {
		super.enableFindMode();

		System.out.println("dbg " + getClass().getSimpleName() + " clearData is called.");
		// Discards pending replies so none of them reach the protocols nulled below.
		handler.removeCallbacksAndMessages(null);
		recomList.clear();
		adapter.setRecomData(recomList);
		adapter = null;
		setAdapter(null);
		slideProtocol = null;
		tripleProtocol = null;
		adTripleProtocol = null;
	}

	
	@Override
	public void bindAdapter() {
		// Refreshes slide and feed together only when both exist; the ad protocol is refreshed
		// only if it has been set.
		if(slideProtocol != null && tripleProtocol != null){
			slideProtocol.refresh(slideParams);
			tripleProtocol.refresh(tripleParams);
			if(adTripleProtocol != null){
				adTripleProtocol.refresh(adParams);
			}
		}
		
	}
	
	public void init(Context context,UpRecommendTripleData upCentent) {
		activity = (BaseFragmentActivity) context;
		CommUtils.setupView(this);
		loadProtocols();
	}

	@Override
	public void loadData(Context context, UpRecommendTripleData item, UpRankListData rdata){
		// The context must be a BaseFragmentActivity, or the cast throws ClassCastException.
		activity = (BaseFragmentActivity) context;
		CommUtils.setupView(this);
		loadProtocols();
	}
	
	private void loadProtocols(){
		// Protocols are created only once; later calls reuse them and only rebuild the rows.
		if(slideProtocol == null){
			slideParams = new UpRecommendTripleData();
			slideParams.rtp = "ranking";
			slideProtocol = new RecommendSlideProtocol(null, slideParams, handler, activity);
			slideProtocol.setShowWaitDialogState(false);
		}
		if(tripleProtocol == null){
			tripleParams = new UpRecommendTripleData();
			tripleParams.rtp = "ranking";
			tripleProtocol = new RecommendTripleProtocol(null, tripleParams, handler, activity);
			tripleProtocol.setShowWaitDialogState(false);
			// Uses a title the new protocol already holds, if any, before any reply arrives.
			if(!TextUtils.isEmpty(tripleProtocol.mData.title.text)){
				activity.setTitle(tripleProtocol.mData.title.text);
			}
		}
		if(adTripleProtocol == null){
		}
		if (adapter == null) {
			adapter = new CommonListAdapter(getContext());
		}
		buildListData();
		adapter.setRecomData(recomList);
		if (getAdapter() == null) {
			setAdapter(adapter);
		}
		clearData();
	}
	
	private void buildListData(){
		// A null or empty feed leaves the previous rows untouched.
		if(tripleProtocol.mData.dataList != null && tripleProtocol.mData.dataList.size() > 0){			
			recomList.clear();
			ArrayList<RecomBaseData> dataList = tripleProtocol.mData.dataList;
			int size = dataList.size();
			RecomBaseData recomBaseData;
			for(int i=0; i<size; i++){
				recomBaseData = dataList.get(i);
				// The flag passed to addItemWithSpace is true only for index 0, the first row.
				addItemWithSpace(recomList, recomBaseData, (i == 0));
			}
		}
	}
	
	@Override
	public void clearData(){
		// There is nothing to refresh before loadProtocols has run or after enableFindMode.
		if(slideProtocol == null || tripleProtocol == null){
			return;
		}

		long now = System.currentTimeMillis();
		// The slide protocol is not refreshed here; only bindAdapter refreshes it.
		if(now - lastSlideTime > CommUtils.refreshInterval){
			tripleProtocol.refresh(tripleParams);
		}
		if(now - lastTripleTime > CommUtils.refreshInterval && adTripleProtocol != null){
			adTripleProtocol.refresh(adParams);
		}
	}

	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener) {
		this.refreshListener = listener;
	}

	@Override
	public void resetData() {
		
	}
}
