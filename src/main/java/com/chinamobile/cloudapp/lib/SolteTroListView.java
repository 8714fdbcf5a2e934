package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * List whose adapter (a PagedSectionAdapter) reports the first visible row while scrolling; the
 * list keeps the section that row belongs to.
 */
public class SolteTroListView extends ListView {
	private int currentSection = -1;

	public SolteTroListView(Context context) {
		super(context);
	}

	public SolteTroListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SolteTroListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void onFirstVisibleItem(int firstVisibleItem) {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof SectionIndexer && firstVisibleItem >= 0) {
			currentSection = ((SectionIndexer) adapter).getSectionForPosition(firstVisibleItem);
		}
	}

	public int getCurrentSection() {
		return currentSection;
	}
}
