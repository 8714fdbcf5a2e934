package cn.soltetro.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} that additionally supplies header ids and header
 * views for its list items.
 */
public interface SectionListAdapter extends ListAdapter {

	/**
	 * Returns the id of the header belonging to the list item at position.
	 * @param position The position of the list item in the adapter.
	 * @return The id of a header.
	 */
	long getHeaderId(int position);

	/**
	 * Returns a header view belonging to the list item at position.
	 * @param position The position of the list item in the adapter.
	 * @param convertView A header's recycled view.
	 * @param parent The header's parent.
	 * @return A header view.
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);
}
