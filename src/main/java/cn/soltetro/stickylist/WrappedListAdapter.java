package cn.soltetro.stickylist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Wraps a SectionListAdapter so that each row is a StickyHeaderView: the row of the delegate, with
 * the section header above it when the row starts a section (its header id differs from the row
 * before). Everything else is the delegate's.
 */
class WrappedListAdapter extends BaseAdapter implements SectionListAdapter {

	final SectionListAdapter delegate;
	private final Context context;
	Drawable divider;
	int dividerHeight;

	WrappedListAdapter(Context context, SectionListAdapter delegate) {
		this.context = context;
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

	void setDivider(Drawable divider, int dividerHeight) {
		this.divider = divider;
		this.dividerHeight = dividerHeight;
		notifyDataSetChanged();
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
	public int getItemViewType(int position) {
		return delegate.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return delegate.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	@Override
	public long getHeaderId(int position) {
		return delegate.getHeaderId(position);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		return delegate.getHeaderView(position, convertView, parent);
	}

	/** A row starts a section when it is the first or its header id differs from the row before. */
	boolean startsSection(int position) {
		return position == 0 || delegate.getHeaderId(position) != delegate.getHeaderId(position - 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickyHeaderView wrapper = convertView instanceof StickyHeaderView ? (StickyHeaderView) convertView
				: new StickyHeaderView(context);
		View item = delegate.getView(position, wrapper.item, wrapper);
		View header = null;
		if (startsSection(position)) {
			header = delegate.getHeaderView(position, wrapper.header, wrapper);
		}
		wrapper.setContent(item, header, divider, dividerHeight);
		return wrapper;
	}
}
