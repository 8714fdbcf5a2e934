package cn.soltetro.stickylist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose section headers (from a SectionListAdapter) sit above the first row of each section
 * and stay pinned to the top while their section scrolls under them; the next section's header
 * pushes the pinned one up. Any other adapter is shown as a plain list.
 *
 * Subclasses hear of the pinned header through two hooks: a(header, item, state) each time it is
 * bound to the first visible row's item (state: pinned), and a(sticky) when another header view
 * becomes the pinned one.
 */
public class CustomStickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(CustomStickyListHeadersListView l, View header, int itemPosition, long headerId,
				boolean currentlySticky);
	}

	private SectionListAdapter sectionAdapter;
	private OnScrollListener userScrollListener;
	private View stickyHeader;
	private long stickyHeaderId = -1;
	private int stickyOffset = 0;

	public CustomStickyListHeadersListView(Context context) {
		super(context);
		init();
	}

	public CustomStickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomStickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (userScrollListener != null) {
					userScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateStickyHeader(firstVisibleItem);
				if (userScrollListener != null) {
					userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		userScrollListener = listener;
	}

	public void addHeader(View view) {
		addHeaderView(view);
	}

	public void addFooter(View view) {
		addFooterView(view);
	}

	/** Brings row index of the adapter (not counting list headers) to the top. */
	public void scrollToItem(int index) {
		int stickyHeight = stickyHeader != null ? stickyHeader.getHeight() : 0;
		setSelectionFromTop(index + getHeaderViewsCount(), stickyHeight);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		stickyHeader = null;
		stickyHeaderId = -1;
		if (adapter instanceof SectionListAdapter) {
			sectionAdapter = (SectionListAdapter) adapter;
			WrappedListAdapter wrapped = adapter instanceof android.widget.SectionIndexer
					? new SectionIndexerAdapter(getContext(), sectionAdapter)
					: new WrappedListAdapter(getContext(), sectionAdapter);
			super.setAdapter(wrapped);
		} else {
			sectionAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/** Hook: the pinned header was bound to the item of the first visible row. */
	public void onStickyHeaderBound(View header, Object item, boolean state) {
		header.setVisibility(View.VISIBLE);
	}

	/** Hook: another header view became the pinned one. */
	public void onStickyHeaderChanged(View sticky) {
		invalidate();
	}

	private void updateStickyHeader(int firstVisibleItem) {
		int first = firstVisibleItem - getHeaderViewsCount();
		if (sectionAdapter == null || first < 0 || first >= sectionAdapter.getCount()) {
			if (stickyHeader != null) {
				stickyHeader = null;
				stickyHeaderId = -1;
				invalidate();
			}
			return;
		}
		long id = sectionAdapter.getHeaderId(first);
		if (stickyHeader == null || id != stickyHeaderId) {
			View old = stickyHeader;
			stickyHeader = sectionAdapter.getHeaderView(first, stickyHeader, this);
			stickyHeaderId = id;
			measureHeader();
			onStickyHeaderBound(stickyHeader, sectionAdapter.getItem(first), true);
			if (old != stickyHeader) {
				onStickyHeaderChanged(stickyHeader);
			}
		}
		// the next section's header pushes the pinned one up
		stickyOffset = 0;
		int next = first + 1;
		if (next < sectionAdapter.getCount() && sectionAdapter.getHeaderId(next) != id && getChildCount() > 1) {
			int nextTop = getChildAt(1).getTop();
			int h = stickyHeader.getMeasuredHeight();
			if (nextTop < h) {
				stickyOffset = nextTop - h;
			}
		}
		invalidate();
	}

	private void measureHeader() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int widthSpec = MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		stickyHeader.measure(widthSpec, heightSpec);
		stickyHeader.layout(0, 0, stickyHeader.getMeasuredWidth(), stickyHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyHeader != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + stickyOffset);
			stickyHeader.draw(canvas);
			canvas.restore();
		}
	}
}
