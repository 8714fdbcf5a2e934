/*
 * Abstract list adapter that also acts as the list's scroll listener and section indexer.
 * Subclasses build and bind rows, map positions to sections and fetch pages, while getView wraps
 * row creation with two extra steps. When the last row is built while auto-load is on, getView
 * asks loadPage for the page after currentPage. For every row, it tells bindSectionState whether
 * that row is the first of its section. The page counter starts at 1, and only nextPage and
 * resetPage move it; the auto-load switches notify the optional listener set through setCallback.
 */
package com.chinamobile.cloudapp.lib;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class PagedSectionAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer {
	public static final String TAG = PagedSectionAdapter.class.getSimpleName();
	public static final int TYPE_NONE = 0;
	public static final int TYPE_NORMAL = 1;
	public static final int TYPE_SECTION_END = 2;

	public static interface AutoLoadListener {
		public void onAutoLoadEnabled();

		public void onAutoLoadDisabled();
	}
	int currentPage = 1;
	AutoLoadListener loadListener;
	int pageSize = 1;
	boolean autoLoad = false;

	void setCallback(AutoLoadListener callback) {
		loadListener = callback;
	}

	/**
	 * Classifies a row by where the next section starts: if section 2 starts at position 10,
	 * position 9 is TYPE_SECTION_END and 8 is TYPE_NORMAL. A next-section position of -1 means
	 * there is no later section, so the row is normal; a negative position or an empty adapter
	 * gives TYPE_NONE.
	 */
	public int getItemType(int position) {
		int count = getCount();
		if (position < 0 || count == 0)
			return TYPE_NONE;
		int section = getSectionForPosition(position);
		int nextSection = section + 1;
		int nextPos = getPositionForSection(nextSection);
		if (nextPos == -1) {

			return TYPE_NORMAL;
		} else {
			return (position == nextPos - 1)
					? TYPE_SECTION_END: TYPE_NORMAL;
		}
	}
	
	public void setPageSize(int size) {
		pageSize = size;
	}

	public void resetPage() {
		currentPage = 1;
	}

	/**
	 * Go to next page
	 */
	public void nextPage(){
		currentPage++;
	}
	
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Reports the first visible index to SolteTroListView, and only to that type.
		if(view instanceof SolteTroListView){
			((SolteTroListView)view).onFirstVisibleItem(firstVisibleItem);
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {

		convertView = getItemView(position, convertView, parent);
		if (position == getCount() - 1 && autoLoad) {
			// Fetch next page
			loadPage(currentPage + 1);
		}

		// A row opens its section when it sits exactly at that section's first position.
		int section = getSectionForPosition(position);
		int posForSec = getPositionForSection(section);
		bindSectionState(convertView, position, posForSec == position);
		return convertView;
	}

	public void stopAutoLoad() {
		autoLoad = false;
		if (loadListener != null) {
			loadListener.onAutoLoadDisabled();
		}
	}

	public void startAutoLoad() {
		autoLoad = true;
		if (loadListener != null) {
			loadListener.onAutoLoadEnabled();
		}
	}

	public abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	public abstract void bindItemView(View view, int position, int itemType);

	protected abstract void bindSectionState(View view, int position,
			boolean b);

	protected abstract void loadPage(int page);

	public abstract Object[] getSections();

	public abstract int getPositionForSection(int section);

	public abstract int getSectionForPosition(int position);

}
