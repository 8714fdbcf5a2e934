/*
 * Shows the paged radio recommendation list and keeps fetching further pages as the user reaches
 * the end. A RecommendTripleProtocol is asked for page requestData.pno, and each reply reaches the
 * handler and is stored in pageCache under that page number. rebuildList then joins pages 1 to pno
 * into dataList for the adapter. The footer row shows whether more pages are expected, and tapping
 * it or letting a scroll stop within three rows of the end calls loadNextPage. The loading flag
 * allows one request at a time, and a collection listener swaps the first ad of each kind for the
 * user's stored radio and album collections.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.soltetro.protocol.AlbumCollectData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RadioCollectData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.protocol.RecommendTripleProtocol;
import cn.soltetro.protocol.SearchMoreData;
import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.SoltetroDbHelper;
import cn.soltetro.utils.CollectionManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlaybackListener;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.bean.CollectionBean;
import com.chinamobile.cloudapp.layout.RecomMoreHolder;
import com.chinamobile.cloudapp.lib.BaseFindListView;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.RefreshCallback;

import java.util.ArrayList;
import java.util.HashMap;

public class RadioRecomListView extends BaseFindListView {
	/**
	 * Message code that makes the handler run setupViews.
	 */
	private static final int MSG_SETUP_VIEWS = 1;

	private RadioRecomListView(Context context) {
		super(context);
	}

	private CommonListAdapter adapter;
	private RecommendTripleProtocol protocol;
	private UpRecommendTripleData requestData;
	private BaseFragmentActivity activity;
	private RefreshCallback refreshListener;
	private TextView footerText;
	private ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();

	/**
	 * Replies keyed by page number. bindAdapter resets pno to 1 without clearing this map, but
	 * rebuildList reads only pages 1..pno, so stale higher pages are ignored until fetched again.
	 */
	private HashMap<Integer, ArrayList<RecomBaseData>> pageCache = new HashMap<Integer, ArrayList<RecomBaseData>>();
	/**
	 * Time of the last successful reply, used by clearData to skip refreshes within
	 * CommUtils.REFRESH_INTERVAL; 0 means no reply yet.
	 */
	private long lastRefreshTime = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Once find mode is on, late replies are dropped so nothing touches the released
			// adapter or protocol.
			if (findMode) {
				return;
			}
			switch (msg.what) {
			case RecommendTripleProtocol.MSG_WHAT_FAIL:
				loading = false;
				//出错了要减掉，重新加
				if(requestData.pno > 1){
					requestData.pno --;
				}
				if(footerText != null){
					footerText.setText("没有更多了");
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyLoadFailed();
				break;
			case RecommendTripleProtocol.MSG_WHAT_OK:
			case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				loading = false;
				lastRefreshTime = System.currentTimeMillis();
				if (adapter != null) {
					// The reply is stored under the page it answered, then every cached page up to
					// pno is joined again.
					pageCache.put(requestData.pno, protocol.mData.dataList);
					rebuildList();
				}
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
				notifyLoadFailed();
				break;
			case MSG_SETUP_VIEWS:
				setupViews();
				break;
			}
			super.handleMessage(msg);
		}

		;
	};
	/**
	 * When the collection manager reports completion, the first radio ad (dataType 1) and the
	 * first album ad (dataType 2) are rebuilt from local collections. The adapter is updated only
	 * if at least one of them changed.
	 */
	private PlaybackListener collectListener = new PlaybackListener() {
		@Override
		public void onFinished() {
			boolean r1 = replaceAdsWithCollections("radio", 1);
			boolean r2 = replaceAdsWithCollections("album", 2);
			if (adapter != null && (r1 || r2)) {
				System.out.println("dev CollectChanged setList r1: " + r1
						+ " r2: " + r2);
				adapter.setRecomData(dataList);
			}
		}
	};
	private boolean hasMore = true;
	private boolean loading = false;

	/**
	 * Pending messages are removed and the listener unregistered before the rows are emptied and
	 * the adapter released. The adapter must still exist here, so setupViews must have run.
	 */
	@Override
	public void enableFindMode() {
		super.enableFindMode();
		handler.removeCallbacksAndMessages(null);
		CollectionManager.unregisterListener(collectListener);
		dataList.clear();
		adapter.setRecomData(dataList);
		setAdapter(null);
		adapter = null;
		protocol = null;
		collectListener = null;
	}

	/**
	 * Full refresh from page 1: hasMore is reset so paging can resume, and loading blocks
	 * loadNextPage until the reply arrives.
	 */
	@Override
	public void bindAdapter() {
		if (protocol == null || protocol == null) {
			return;
		}

		requestData.pno = 1;
		hasMore = true;
		loading = true;
		protocol.refresh(requestData);
	}

	public RadioRecomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RadioRecomListView(Context context, AttributeSet attrs,
							  int defStyle) {

		super(context, attrs, defStyle);
	}

	public RadioRecomListView(Context context,
							  UpRecommendTripleData upRecommendTripleData) {
		super(context);
		initWithData(context, upRecommendTripleData);
	}

	public RadioRecomListView(Context context,
							  UpRecommendTripleData upRecommendTripleData, boolean findView) {
		super(context);
		initWithData(context, upRecommendTripleData);

	}

	/**
	 * The context must be a BaseFragmentActivity, or the cast throws.
	 */
	public void initWithData(Context context,
							 UpRecommendTripleData upRecommendTripleData) {
		activity = (BaseFragmentActivity) context;
		initRequest();
		CommUtils.initListView(this);
		setupViews();
	}

	@Override
	public void loadData(Context context,
						 UpRecommendTripleData upRecommendTripleData,
						 UpRankListData upRankListData) {
		activity = (BaseFragmentActivity) context;
		initRequest();
		CommUtils.initListView(this);
		setupViews();
	}

	private void initRequest() {
		requestData = new UpRecommendTripleData();
		requestData.rtp = "radio_root_con";
		requestData.rid = "";
	}

	/**
	 * Builds the footer, protocol, adapter and scroll listener, reusing the protocol and adapter
	 * if they already exist. The protocol's current data is seeded into the cache at the current
	 * page before the first rebuild.
	 */
	private void setupViews() {
		RecomMoreHolder holder = null;
		SearchMoreData searchMoreData = new SearchMoreData();
		searchMoreData.type = RecomBaseData.TypeRecommendMore;
		searchMoreData.title = "正在加载更多";
		holder = new RecomMoreHolder(getContext(), null, searchMoreData);
		footerText = (TextView) holder.itemView.findViewById(R.id.title);
		holder.bind(searchMoreData);

		addFooterView(holder.itemView);
		holder.itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		if (protocol == null) {
			protocol = new RecommendTripleProtocol(null, requestData, handler,
					activity);
			protocol.setShowWaitDialogState(false);
		}
		if (adapter == null) {
			adapter = new CommonListAdapter(getContext());
		}
		pageCache.put(requestData.pno, protocol.mData.dataList);
		rebuildList();
		if (getAdapter() == null) {
			setAdapter(adapter);
		}
		// Starts a network refresh unless one succeeded within the refresh interval;
		// lastRefreshTime starts at 0.
		clearData();
		CollectionManager.getInstance().addListener(collectListener);
		setOnScrollListener(new OnScrollListener() {
			private int lastVisible;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With a footer present, getAdapter returns the list's wrapping adapter, so count
				// includes the header and footer rows.
				int count = getAdapter().getCount();

				if (scrollState == SCROLL_STATE_IDLE) {
					// lastVisible is one past the last visible position. With count 20, stopping
					// while positions 10 to 16 show gives 10+7=17, and 17 ≥ 17 requests the next
					// page.
					if(lastVisible>=count -3){
						loadNextPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				lastVisible = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * dataList is rebuilt only when the protocol holds a non-empty reply; otherwise the previous
	 * rows stay and only the footer state is recomputed.
	 */
	private void rebuildList() {
		if (protocol != null && protocol.mData.dataList != null
				&& protocol.mData.dataList.size() > 0) {
			dataList.clear();
			for (int index = 1; index <= requestData.pno; ++index) {
				ArrayList<RecomBaseData> list = pageCache.get(index);
				if (list != null) {
					if(list.size() >0){
					}
					dataList.addAll(list);
				}
			}
			int pos = 0;
			// Removes every spacer row in place; pos advances only when nothing was removed, so
			// adjacent spacers are all caught.
			while(pos<dataList.size()){
				if(dataList.get(pos).type == RecomBaseData.TypeSpace){
					dataList.remove(pos);
				}else{
					pos++;
				}
			}
		}
		ArrayList<RecomBaseData> currentPageList = pageCache.get(requestData.pno);
		if(currentPageList != null){
			// A full page means more may follow. If pse were 20, a current page of 20 rows keeps
			// hasMore true, while 12 rows or a missing page ends paging.
			if(currentPageList.size() >= requestData.pse){
				hasMore = true;
			}else{
				hasMore = false;
			}
		}else{
			hasMore = false;
		}
		
		if(footerText != null){
			if(!hasMore){
				footerText.setText("没有更多了");
			}else{
				footerText.setText("正在加载更多");
			}
		}

		adapter.setRecomData(dataList);
	}

	/**
	 * Starts a refresh of the current page when the last success is older than the refresh
	 * interval; no data is removed.
	 */
	@Override
	public void clearData() {
		if (protocol != null
				&& (System.currentTimeMillis() - lastRefreshTime > CommUtils.REFRESH_INTERVAL)) {
			loading = true;
			if (protocol != null)
				protocol.refresh(requestData);
		}
	}

	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener) {
		refreshListener = listener;
	}

	/**
	 * Adds a settings footer whose row ignores taps; only its headContent view opens the
	 * preference page.
	 */
	public void addMoreFooter() {
		View itemView = activity.getLayoutInflater().inflate(
				R.layout.list_foot_more_set, this, false);
		addFooterView(itemView);
		itemView.setOnClickListener(null);
		View down = itemView.findViewById(R.id.headContent);
		down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityNavigator.openPreference(v.getContext(), false);
			}
		});
	}

	@Override
	public void resetData() {
		// Rebuilds the rows from the cache without a network request.
		rebuildList();
	}

	/**
	 * Replaces only the first ad with the given dataType and reports whether one was found.
	 */
	private boolean replaceAdsWithCollections(String type, int adType) {
		boolean changed = false;
		for (int i = 0; i < dataList.size(); ++i) {
			RecomBaseData base = dataList.get(i);
			if (base instanceof RecomAdData
					&& ((RecomAdData) base).dataType == adType) {
				RecomAdData adData = buildCollectionAd(type, adType);
				dataList.remove(i);
				dataList.add(i, adData);
				changed = true;
				break;
			}
		}
		return changed;
	}

	private RecomAdData buildCollectionAd(String type, int adType) {
		RecomAdData need = new RecomAdData();
		need.type = RecomBaseData.TypeAd1;
		need.dataType = adType;
		ArrayList<CollectionBean> localCollections = CollectionManager
				.getInstance().listByType(
						SoltetroDbHelper.getInstance(getContext()),
						type);
		// always three entries; missing ones are filled with empty placeholders
		for (int i = 0; i < 3; ++i) {
			ContentGeneralBaseData adContent = new ContentGeneralBaseData();
			if (i < localCollections.size()) {
				if (adType == 1) {
					adContent.data = localCollections.get(i).convert2RadioData();
				} else {
					adContent.data = localCollections.get(i).convert2AlbumData();
				}
			} else {
				if (adType == 1) {
					adContent.data = new RadioCollectData();
				} else {
					adContent.data = new AlbumCollectData();
				}
				// With one collection, slot 0 holds it, slot 1 is a default placeholder, and slot
				// 2 gets an empty name. Only slots after the first missing one are given an empty
				// name.
				if (i > localCollections.size()) {
					adContent.data.name = "";
				}
			}
			need.contentList.add(adContent);
		}
		return need;
	}

	@Override
	public void onDataEmpty() {
	}

	/**
	 * pno is raised before the request so the reply is cached under the new page; the handler
	 * lowers it again on failure.
	 */
	public void loadNextPage() {
		if(hasMore && !loading){
			requestData.pno ++;
			loading = true;
			protocol.refresh(requestData);
		}
	}

}
