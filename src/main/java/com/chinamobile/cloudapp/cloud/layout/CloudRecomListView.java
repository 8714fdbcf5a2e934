/*
 * Shows a recommendation page as a list: a sliding image banner in the header, fed by
 * RecommendSlideProtocol, and rows fed by RecommendTripleProtocol, one page per pno. initWithData
 * or loadData must run first, because they set mParent and both request objects, and initData then
 * builds the protocols, the header and the adapter. Both protocols post their results to the
 * shared handler. The handler stamps refresh times, stores each page's list in itemsByPage and
 * rebuilds recomItems, which the adapter shows. A collection listener rebuilds the two collection
 * ad rows when favourites change, and enableFindMode tears all of this down.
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
import cn.soltetro.protocol.RecomTitleData;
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
 * 应用程序推荐界面
 * 
 */
public class CloudRecomListView extends BaseFindListView {
	protected static final String TAG = "CloudRecomListView";
	
    /**
     * Message code that the handler answers by running initData again.
     */
    private static final int MSG_UNUSED_FLAG = 0x0001;
	
	/**
	 * Title rows built once and cached by getCollRadioData and getCollAlbumData.
	 */
	RecomTitleData collRadioTitle;
	RecomTitleData collAlbumTitle;

	private SlideView mSlideView;
	private LinearLayout headerLayout;
	private ImageView[] indicators;
	private BaseFragmentActivity mParent;
	private RefreshCallback mPoolRefresh;
	private CommonListAdapter mAdapter;
	private RecommendSlideProtocol slideProtocol;
	private RecommendTripleProtocol tripleProtocol;

	private UpRecommendTripleData upDataBackup;
	// 调用接口需要的数据
	private UpRecommendTripleData mUpData;
	/**
	 * Request data for the slide banner. It is made by SerializationUtil.deepCopy of the triple
	 * request, and the paging code only changes mUpData.pno.
	 */
	private UpRecommendTripleData mSlideUpData;
	private TextView moreText;

	private CloudRecomListView(Context context) {
		super(context);
	}

	/**
	 * Inflation constructors leave mParent, the protocols and mAdapter unset, so loadData must run
	 * before enableFindMode, which calls mAdapter directly.
	 */
	public CloudRecomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CloudRecomListView(Context context, AttributeSet attrs, int styleId) {
		super(context, attrs, styleId);
	}

	public CloudRecomListView(Context context, UpRecommendTripleData upData) {
		super(context);
		initWithData(context, upData);
	}

	public CloudRecomListView(Context context, UpRecommendTripleData upData,
			boolean isSefReconm) {
		super(context);
		initWithData(context, upData);
	}
	
	/**
	 * Drops pending handler messages, unregisters the collect listener and gives the adapter an
	 * empty list before detaching it. Once the protocols are null, bindAdapter and clearData do
	 * nothing.
	 */
	@Override
	public void enableFindMode() {
		super.enableFindMode();
		handler.removeCallbacksAndMessages(null);
		CollectionManager.unregisterListener(collectListener);
		recomItems.clear();
		mAdapter.setRecomData(recomItems);
		setAdapter(null);
		mAdapter = null;
		slideProtocol = null;
		tripleProtocol = null;
		collectListener = null;
	}

	/**
	 * Full reload from page one. loading is set so loadMore waits for the handler's answer.
	 * itemsByPage keeps older pages, but refreshTripleItems reads only pages 1 to pno, so after
	 * the reset only page 1 is shown.
	 */
	@Override
	public void bindAdapter() {
		if (slideProtocol != null && tripleProtocol != null) {
			slideProtocol.refresh(mSlideUpData);
			if (tripleProtocol != null) {
				mUpData.pno = 1;
				hasMore = true;
				loading = true;
				tripleProtocol.refresh(mUpData);
			}
		}
	}

	/**
	 * Empty container header that setupSlideHeader fills or clears. initData adds it before
	 * setAdapter, which older ListView versions require for header views.
	 */
	private void addEmptyHeader() {
		headerLayout = (LinearLayout) mParent.getLayoutInflater().inflate(
				R.layout.list_header_empty, this, false);
		addHeaderView(headerLayout);
	}

	/**
	 * Rebuilds the banner only when slide data exists. Otherwise it empties the header. The
	 * previous pager's auto slide is stopped before it is replaced.
	 */
	private void setupSlideHeader() {
		if (slideProtocol.mData.size() > 0) {
			headerLayout.removeAllViews();
			if (viewPager != null) {
				viewPager.stopAutoSlide();
				viewPager = null;
			}
			RelativeLayout slideHeader = (RelativeLayout) mParent
					.getLayoutInflater().inflate(R.layout.home_header_layout,
							this, false);
			slideHeader.getLayoutParams().height = CommUtils.getSlideHeight();
			mSlideView = (SlideView) slideHeader
					.findViewById(R.id.page_indicator);
			mSlideView.setDotDrawables(R.drawable.ppt_page_indicator_focused,
					R.drawable.ppt_page_indicator);
			mSlideView.setTagImage(slideProtocol.mData.size());
			final TextView title = (TextView) slideHeader
					.findViewById(R.id.title);
			setSlideTitle(title, 0);
			headerLayout.addView(slideHeader);
			// Looked up through the list view, so it finds the pager inside the header just added.
			viewPager = (CustomViewpager) findViewById(R.id.viewpager);
			viewPager.setAutoSlide(true);
			viewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							AppLog.logDebug("onPageSelected " + position);
							mSlideView.updateSelectedDot(position);
							setSlideTitle(title, position);
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {
						}

						// State 0 is idle, so auto slide resumes only after the user stops
						// dragging and the pager settles.
						@Override
						public void onPageScrollStateChanged(int arg0) {
							AppLog.logDebug("onPageScrollStateChanged " + arg0);
							if (arg0 == 0) {
								viewPager.startAutoSlide();
							} else {
								viewPager.stopAutoSlide();
							}
						}
					});
			viewPager.setAdapter(new ImagePagerAdapter(slideProtocol, mParent));
			// Starts at a multiple of the item count, so position % size is 0 and the first title
			// matches. With 5 items the pager starts at 500, leaving room to scroll back.
			viewPager.setCurrentItem(slideProtocol.mData.size() * 100);
			CommUtils.initView(viewPager);
		} else {
			headerLayout.removeAllViews();
		}
	}

	/**
	 * Maps the pager's large positions back into the list. For example, 503 with 5 items gives
	 * item 3.
	 */
	private void setSlideTitle(TextView title, int position) {
		if (slideProtocol != null && slideProtocol.mData != null) {
			ArrayList<RecommendSlideItem> itemList = slideProtocol.mData;
			position = position % itemList.size();
			if (position >= 0 && position < itemList.size()) {
				RecommendSlideItem item = itemList.get(position);
				if (item != null) {
					title.setText(item.hint_text);
				}
			}
		}
	}

	/**
	 * Adds one ImageView per slide item, with 3dp of horizontal padding each, then marks the first
	 * as focused.
	 */
	private void setupIndicators(ViewGroup layout) {
		layout.removeAllViews();
		int count = slideProtocol.mData.size();
		indicators = new ImageView[count];
		int padding = CommUtils.dip2px(getContext(), 3.0F);
		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(mParent);
			imageView.setPadding(padding, 0, padding, 0);
			indicators[i] = imageView;
			layout.addView(indicators[i]);
		}
		// 设置第一个图标为选中状态
		updateIndicator(0);
	}

	/**
	 * context must be a BaseFragmentActivity or the cast throws. upData is kept as is, so the
	 * caller's object gets rtp, rid and later pno changes.
	 */
	public void initWithData(Context context, UpRecommendTripleData upData) {
		this.mParent = (BaseFragmentActivity) context;
		mUpData = upData;
		mUpData.rtp = "home";
		mUpData.rid = "";

		mSlideUpData = (UpRecommendTripleData) SerializationUtil.deepCopy(upData);

		mSlideUpData.rtp = "home";
		mSlideUpData.rid = "";

		CommUtils.initView(this);

		initData();
	}

	/**
	 * Same setup as initWithData. upDataRank is not read.
	 */
	@Override
	public void loadData(Context context, UpRecommendTripleData upData,
			UpRankListData upDataRank) {
		this.mParent = (BaseFragmentActivity) context;
		mUpData = upData;
		mUpData.rtp = "home";
		mUpData.rid = "";

		mSlideUpData = (UpRecommendTripleData) SerializationUtil.deepCopy(upData);

		mSlideUpData.rtp = "home";
		mSlideUpData.rid = "";

		CommUtils.initView(this);

		initData();
	}

	/**
	 * Flat list shown by the adapter. refreshTripleItems rebuilds it and replaceAdItem patches it.
	 */
	private ArrayList<RecomBaseData> recomItems = new ArrayList<RecomBaseData>();
	/**
	 * Page number to the list the triple protocol held when that page was stored.
	 */
	private HashMap<Integer, ArrayList<RecomBaseData>> itemsByPage = new HashMap<Integer, ArrayList<RecomBaseData>>();

	private void initData() {
		if (slideProtocol == null) {
			slideProtocol = new RecommendSlideProtocol(null, mSlideUpData, handler,
					mParent);
			slideProtocol.setShowWaitDialogState(false);
		}
		addEmptyHeader();
		setupSlideHeader();

		onLoadStart();
		if (tripleProtocol == null) {
			tripleProtocol = new RecommendTripleProtocol(null, mUpData,
					handler, mParent);
			tripleProtocol.setShowWaitDialogState(false);
		}

		if (mAdapter == null) {
			mAdapter = new CommonListAdapter(getContext());
		}
		// Stores whatever list the protocol holds now, which may be empty before any response.
		// refreshTripleItems then keeps recomItems unchanged.
		itemsByPage.put(mUpData.pno, tripleProtocol.mData.dataList);
		refreshTripleItems();

		if (getAdapter() == null) {
			setAdapter(mAdapter);
		}
		// lastSlideRefresh and lastTripleRefresh start at 0, so this first call always requests
		// both protocols.
		clearData();
		CollectionManager.getInstance().addListener(collectListener);

		this.setOnScrollListener(new OnScrollListener() {
			private int lastVisibleItemPosition;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemCount = getAdapter().getCount();

				// 判断滚动到底部
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
						&& lastVisibleItemPosition == itemCount - 3) {
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible row. For example, first 10 with 5 visible gives 15.
				lastVisibleItemPosition = firstVisibleItem + visibleItemCount;
			}
		});
	}

	private void onLoadStart() {
	}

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
	 * Rebuilds the radio row (dataType 1) and album row (dataType 2). The adapter is updated only
	 * if a row was replaced and the adapter still exists, which it does not after enableFindMode.
	 */
	private PlaybackListener collectListener = new PlaybackListener() {

		@Override
		public void onFinished() {
			boolean r1 = replaceAdItem("radio", 1);
			boolean r2 = replaceAdItem("album", 2);
			if (mAdapter != null && (r1 || r2)) {
				System.out.println("lzf CollectChanged setList r1: " + r1
						+ " r2: " + r2);
				mAdapter.setRecomData(recomItems);
			}
		}
	};

	/**
	 * position is compared to RecomAdData.dataType, not used as an index. Only the first matching
	 * row is swapped in place, and false means no row had that dataType.
	 */
	private boolean replaceAdItem(String type, int position) {
		boolean result = false;
		for (int i = 0; i < recomItems.size(); ++i) {
			RecomBaseData baseData = recomItems.get(i);
			if (baseData instanceof RecomAdData
					&& ((RecomAdData) baseData).dataType == position) {
				RecomAdData data = buildCollectionAd(type, position);
				recomItems.remove(i);
				recomItems.add(i, data);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Always yields three content slots. Collected items fill the first slots, converted to radio
	 * data when dataType is 1 and album data otherwise, and the rest get empty objects. With 1
	 * collected radio, slot 0 is real and slots 1 and 2 are blank.
	 */
	private RecomAdData buildCollectionAd(String type, int dataType) {
		RecomAdData data = new RecomAdData();
		data.type = RecomBaseData.TypeAd1;
		data.dataType = dataType;
		ArrayList<CollectionBean> items = CollectionManager.getInstance()
				.listByType(SoltetroDbHelper.getInstance(getContext()), type);

		for (int i = 0; i < 3; ++i) {
			ContentGeneralBaseData cgbData = new ContentGeneralBaseData();
			if (i < items.size()) {
				if (dataType == 1) {
					cgbData.data = items.get(i).convert2RadioData();
				} else {
					cgbData.data = items.get(i).convert2AlbumData();
				}
			} else {
				if (dataType == 1) {
					cgbData.data = new RadioCollectData();
				} else {
					cgbData.data = new AlbumCollectData();
				}
				if (i > items.size()) {
					cgbData.data.name = "";
				}
			}
			data.contentList.add(cgbData);
		}
		return data;
	}

	/**
	 * Rebuilds only when the current page's list is non-empty, but always pushes recomItems to the
	 * adapter. Pages 1 to pno are joined in order and missing pages are skipped, so pno 2 gives
	 * page 1's items, then page 2's.
	 */
	private void refreshTripleItems() {
		if (tripleProtocol != null && tripleProtocol.mData.dataList != null
				&& tripleProtocol.mData.dataList.size() > 0) {
			recomItems.clear();
			for (int i = 0; i < recomItems.size(); ++i) {
				RecomBaseData baseData = recomItems.get(i);
				if (baseData.type == RecomBaseData.TypeSpace) {
					recomItems.remove(i--);
				}
			}

			// the pages loaded so far, in order
			ArrayList<RecomBaseData> dataList = new ArrayList<RecomBaseData>();
			for (int page = 1; page <= mUpData.pno; page++) {
				if (itemsByPage.containsKey(page)) {
					dataList.addAll(itemsByPage.get(page));
				}
			}
			int count = dataList.size();
			for (int i = 0; i < count; ++i) {
				RecomBaseData data = dataList.get(i);

				// The flag passed to addItemWithSpace is true only for the very first item across
				// all pages.
				addItemWithSpace(recomItems, data, i == 0);
			}

			addSpace(recomItems);
		}
		mAdapter.setRecomData(recomItems);
	}

	/**
	 * Moves the first item, then every following one up to the first TypeAdTitle or TypeTitle,
	 * from dataList into recomItems. dataList changes in place: [A, B, Title, C] leaves [Title,
	 * C].
	 */
	private void addLeadingItems(ArrayList<RecomBaseData> dataList) {
		if (dataList.size() > 0) {
			RecomBaseData topData = dataList.get(0);
			addItem(recomItems, topData);
			dataList.remove(0);
		}

		boolean topEnd = false;
		while (!topEnd) {
			if (dataList.size() > 0) {
				RecomBaseData topData = dataList.get(0);
				if (topData.type == RecomBaseData.TypeAdTitle
						|| topData.type == RecomBaseData.TypeTitle) {
					topEnd = true;
				} else {
					addItem(recomItems, topData);
					dataList.remove(0);
				}
			} else {
				topEnd = true;
			}
		}
	}

	/**
	 * Throttles requests. Each protocol is refreshed only if REFRESH_INTERVAL has passed since its
	 * last OK or unchanged answer. Failures leave the timestamp as it was, so the next call
	 * retries. pno is not reset here.
	 */
	@Override
	public void clearData() {
		if (slideProtocol != null && tripleProtocol != null) {
			long now = System.currentTimeMillis();
			long interval = now - lastSlideRefresh;
			if (interval > CommUtils.REFRESH_INTERVAL) {
				slideProtocol.refresh(mSlideUpData);
			}
			interval = now - lastTripleRefresh;
			if (interval > CommUtils.REFRESH_INTERVAL) {
				if (tripleProtocol != null) {
					loading = true;
					tripleProtocol.refresh(mUpData);
				}
			}
		}
	}

	// 用户下拉刷新回调
	@Override
	public void setrefreshCompleteListenser(RefreshCallback callback) {
		mPoolRefresh = callback;
	}

	private long lastUnusedTime = 0;
	/**
	 * Times of the last OK or unchanged answer for each protocol, 0 until one arrives.
	 */
	private long lastSlideRefresh = 0;
	private long lastTripleRefresh = 0;
	/**
	 * Created during construction with the no-argument Handler constructor, so it runs on the
	 * constructing thread's looper.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Ignores late protocol answers once the activity is finishing or find mode has
			// cleared the adapter and protocols.
			if (mParent == null || mParent.isFinishing() || findMode) {
				return;
			}
			switch (msg.what) {
			case MSG_UNUSED_FLAG:
				initData();
				break;
			case RecommendTripleProtocol.MSG_WHAT_OK:
			// An unchanged answer is handled like success. The protocol's list is stored under the
			// current pno and the rows are rebuilt.
			case RecommendTripleProtocol.MSG_WHAT_DATA_NOT_CHANGE: {
				loading = false;
				lastTripleRefresh = System.currentTimeMillis();
				if (mAdapter != null) {
					itemsByPage.put(mUpData.pno,
							tripleProtocol.mData.dataList);
					refreshTripleItems();

				}

				if (mPoolRefresh != null) {
					mPoolRefresh.onRefresh();
				}
				notifyLoadFailed();
			}
				break;

			case RecommendTripleProtocol.MSG_WHAT_FAIL:
				loading = false;
				// Rolls back the increment from loadMore so the next call asks for the same page
				// again. For example, a failed page 3 sets pno to 2, and the next loadMore
				// requests 3. pno never drops below 1.
				if (mUpData.pno > 1) {
					mUpData.pno--;
				}
				if (moreText != null) {
					moreText.setText("没有更多了");
				}
				if (mPoolRefresh != null) {
					mPoolRefresh.onRefresh();
				}
				notifyLoadFailed();
				break;

			case RecommendSlideProtocol.MSG_WHAT_OK:
				lastSlideRefresh = System.currentTimeMillis();
				setupSlideHeader();
				break;
			// Nothing to redraw, so only the time is stamped, which holds off clearData's next
			// slide refresh.
			case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				lastSlideRefresh = System.currentTimeMillis();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Focuses the dot at index modulo the slide count and unfocuses every other one.
	 */
	private void updateIndicator(int index) {
		if (indicators != null) {
			for (int i = 0; i < indicators.length; ++i) {
				if (i == index % slideProtocol.mData.size()) {
					CommUtils.setImageResource(indicators[i],
							R.drawable.ppt_page_indicator_focused);
				} else {
					CommUtils.setImageResource(indicators[i], R.drawable.ppt_page_indicator);
				}
			}
		}
	}

	public void addMoreFooter() {
		View footerView = mParent.getLayoutInflater().inflate(
				R.layout.list_foot_more_set, this, false);
		addFooterView(footerView);
		// Clicks on the footer itself do nothing. Only the headContent child opens the
		// preferences.
		footerView.setOnClickListener(null);
		View settingContent = footerView.findViewById(R.id.headContent);
		settingContent.setOnClickListener(new View.OnClickListener() {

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
	 * Allows one page request at a time. pno is raised before the request, and the handler either
	 * stores the answer under it or lowers it on failure.
	 */
	public void loadMore() {
		if (hasMore && !loading) {
			mUpData.pno++;
			loading = true;
			tripleProtocol.refresh(mUpData);
		}
	}

	private boolean hasMore = true;
	private boolean loading = false;

	@Override
	public void resetData() {
		refreshTripleItems();
	}
}
