// Stand-in for the (old) StickyListHeaders library's StickyListHeadersAdapter: a list adapter whose
// items fall into sections, each with a header view.
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

	/** The header of the section the item at position belongs to. */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/** Items with the same id share a header. */
	long getHeaderId(int position);
}
