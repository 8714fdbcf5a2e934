/*
 * Adds SectionIndexer support to a WrappedListAdapter by passing each of the three section lookups
 * unchanged to the wrapped adapter, which must itself implement SectionIndexer.
 */
package cn.soltetro.stickylist;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * A wrapped ListAdapter that implements SectionIndexer, delegating to the
 * underlying adapter.
 */
class SectionIndexerAdapter extends WrappedListAdapter implements SectionIndexer {

	final SectionIndexer delegate;

	SectionIndexerAdapter(Context context, SectionListAdapter delegate) {
		super(context, delegate);
		// The cast throws ClassCastException at construction if the given adapter does not
		// implement SectionIndexer.
		this.delegate = (SectionIndexer) delegate;
	}

	@Override
	public int getPositionForSection(int section) {
		return delegate.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return delegate.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return delegate.getSections();
	}
}
