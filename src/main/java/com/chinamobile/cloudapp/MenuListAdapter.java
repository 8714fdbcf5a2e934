/*
 * Shows a list of strings as menu rows, one TextView per row, reusing inflated views through a
 * holder kept in the view tag. getItem and getItemId both return the position itself, and the
 * onClick override does nothing.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class MenuListAdapter extends BaseAdapter implements
		OnClickListener {

	private ArrayList<String> items;
	private Context context;

	public MenuListAdapter(Context context,
			ArrayList<String> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MenuItemHolder holder;
		if (convertView == null) {
			// Inflation only happens for new rows; recycled rows just get new label text.
			convertView = LayoutInflater.from(context).inflate(R.layout.menu_list_item,
					null);
			holder = new MenuItemHolder();
			holder.label = (TextView) convertView.findViewById(R.id.popText);
			convertView.setTag(holder);
		} else {
			holder = (MenuItemHolder) convertView.getTag();
		}
		holder.label.setText(items.get(position));

		return convertView;
	}

	private class MenuItemHolder {
		TextView label;
	}

	

	@Override
	public void onClick(View v) {

	}
}
