package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表容器。
 * The list itself is the ListView child given in the layout (public field listView); its first row
 * is the refresh header and its last the load-more footer. Pulling the list down from its top past
 * the header height and releasing calls RefreshListener.onRefresh;
 * reaching the last row (auto load more) or tapping the footer calls onLoadMore while more data
 * exists; the footer shows while load-more is on, and a list that loads more by itself keeps its
 * own footer (the news lists add one), so turning auto load on hides this one.
 */
public class PullDownListView extends LinearLayout implements AbsListView.OnScrollListener {

	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int STATE_IDLE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	public ListView listView;

	private TextView headerView;
	private TextView footerView;
	private RefreshListener refreshListener;

	private int headerHeight;
	private int state = STATE_IDLE;
	private float downY = -1;

	/** pull-down refresh allowed */
	private boolean refreshEnabled = true;
	/** load-more footer shown and active */
	private boolean moreEnabled = true;
	/** the data source has a next page */
	private boolean hasMore = true;
	/** load more starts by itself when the last row is reached */
	private boolean autoLoadMore = false;
	private boolean loadingMore = false;

	public PullDownListView(Context context) {
		super(context);
		init(context);
	}

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText("下拉刷新");
		headerView.setPadding(0, -headerHeight, 0, 0);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setMinHeight(headerHeight);
		footerView.setText("加载更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ListView) {
				listView = (ListView) child;
				break;
			}
		}
		if (listView == null) {
			listView = new ListView(getContext());
			addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		// the refresh header is the list's first row (position 0), the load-more footer its last
		listView.addHeaderView(headerView, null, false);
		listView.addFooterView(footerView, null, false);
		listView.setOnScrollListener(this);
		updateFooter();
	}

	public void setRefreshListioner(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setRefresh(boolean enable) {
		refreshEnabled = enable;
	}

	public void setMore(boolean enable) {
		moreEnabled = enable;
		updateFooter();
	}

	public void setHasMore(boolean more) {
		hasMore = more;
		updateFooter();
	}

	public void setAutoLoadMore(boolean auto) {
		autoLoadMore = auto;
		if (auto) {
			moreEnabled = false;
		}
		updateFooter();
	}

	public boolean isAutoLoadMore() {
		return autoLoadMore;
	}

	public boolean isRefreshing() {
		return state == STATE_REFRESHING;
	}

	public TextView getLoadMoreView() {
		return footerView;
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		setHeaderOffset(0);
		headerView.setText("下拉刷新");
	}

	/** 加载更多结束 */
	public void onLoadMoreComplete() {
		loadingMore = false;
		updateFooter();
	}

	public void onLoadFinished() {
		onLoadMoreComplete();
	}

	public void stopLoading() {
		onLoadMoreComplete();
	}

	/** 列表回到顶部并开始刷新 */
	public void scrollToRefresh() {
		if (listView != null) {
			listView.setSelection(0);
		}
		startRefresh();
	}

	public void scrollToUpdate() {
		scrollToRefresh();
	}

	public void scrollToTopAndRefresh() {
		scrollToRefresh();
	}

	private void startRefresh() {
		if (state == STATE_REFRESHING) {
			return;
		}
		state = STATE_REFRESHING;
		setHeaderOffset(headerHeight);
		headerView.setText("正在刷新...");
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!hasMore || loadingMore || state == STATE_REFRESHING) {
			return;
		}
		loadingMore = true;
		updateFooter();
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	private void updateFooter() {
		if (footerView == null) {
			return;
		}
		footerView.setVisibility(moreEnabled ? View.VISIBLE : View.GONE);
		if (loadingMore) {
			footerView.setText("正在加载...");
		} else if (hasMore) {
			footerView.setText("加载更多");
		} else {
			footerView.setText("没有更多了");
		}
	}

	/** offset 0 hides the header; headerHeight shows it fully */
	private void setHeaderOffset(int offset) {
		headerView.setPadding(0, offset - headerHeight, 0, 0);
	}

	private boolean listAtTop() {
		if (listView == null) {
			return false;
		}
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!refreshEnabled || state == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && ev.getY() - downY > 10 && listAtTop()) {
				state = STATE_PULL;
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (state != STATE_PULL && state != STATE_RELEASE) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// half of the finger distance moves the header
			int offset = (int) ((ev.getY() - downY) / 2);
			if (offset < 0) {
				offset = 0;
			}
			setHeaderOffset(offset);
			if (offset >= headerHeight) {
				state = STATE_RELEASE;
				headerView.setText("松开刷新");
			} else {
				state = STATE_PULL;
				headerView.setText("下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			if (state == STATE_RELEASE) {
				state = STATE_IDLE;
				startRefresh();
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the footer is the last item: reaching it loads the next page when auto load is on and
		// the list already holds rows
		int dataRows = totalItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
		if (autoLoadMore && dataRows > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
