// Stand-in for the (old) StickyListHeaders library's StickyListHeadersListView: a ListView that,
// given a StickyListHeadersAdapter, shows each section's header above the section's first item and
// keeps the header of the topmost visible section pinned at the top while the list scrolls (pushed
// up by the next section's header). Other adapters are shown as a plain ListView shows them.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	public interface OnHeaderClickListener {
		void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
	}

	private StickyListHeadersAdapter stickyAdapter;
	private View pinnedHeader;
	private long pinnedHeaderId = Long.MIN_VALUE;

	public StickyListHeadersListView(Context context) {
		super(context);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedHeader = null;
		pinnedHeaderId = Long.MIN_VALUE;
		if (adapter instanceof StickyListHeadersAdapter) {
			stickyAdapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new SectionAdapter(stickyAdapter));
		} else {
			stickyAdapter = null;
			super.setAdapter(adapter);
		}
	}

	private boolean startsSection(int position) {
		return position == 0 || stickyAdapter.getHeaderId(position) != stickyAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (stickyAdapter == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= stickyAdapter.getCount()) {
			return;
		}
		long headerId = stickyAdapter.getHeaderId(first);
		if (pinnedHeader == null || headerId != pinnedHeaderId) {
			pinnedHeader = stickyAdapter.getHeaderView(first, pinnedHeader, this);
			pinnedHeaderId = headerId;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());
		int offset = 0;
		// the next section's header pushes the pinned one up
		for (int i = 1; i < getChildCount(); i++) {
			int position = first + i;
			if (position < stickyAdapter.getCount() && startsSection(position)) {
				int top = getChildAt(i).getTop();
				if (top < pinnedHeader.getMeasuredHeight()) {
					offset = top - pinnedHeader.getMeasuredHeight();
				}
				break;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(save);
	}

	/** Puts the section header above the first item of each section. */
	private class SectionAdapter extends BaseAdapter {

		private final StickyListHeadersAdapter delegate;

		SectionAdapter(StickyListHeadersAdapter delegate) {
			this.delegate = delegate;
			delegate.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return delegate.getCount();
		}

		@Override
		public Object getItem(int position) {
			return delegate.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return delegate.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return delegate.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return delegate.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return delegate.isEnabled(position);
		}

		@Override
		public int getViewTypeCount() {
			return delegate.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return delegate.getItemViewType(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout wrapper;
			View oldHeader = null;
			View oldItem = null;
			if (convertView instanceof SectionItem) {
				wrapper = (LinearLayout) convertView;
				oldHeader = wrapper.getChildAt(0);
				oldItem = wrapper.getChildAt(1);
				wrapper.removeAllViews();
			} else {
				wrapper = new SectionItem(getContext());
			}
			View header = stickyAdapter.getHeaderView(position, oldHeader, wrapper);
			header.setVisibility(startsSection(position) ? View.VISIBLE : View.GONE);
			wrapper.addView(header);
			wrapper.addView(delegate.getView(position, oldItem, wrapper));
			return wrapper;
		}
	}

	private static class SectionItem extends LinearLayout {
		SectionItem(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}
}
