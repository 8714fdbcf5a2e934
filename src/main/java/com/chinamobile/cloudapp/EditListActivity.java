package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * A list (activity_collection) with an edit mode, entered by a long press on a row (the adapter
 * calls enterEditMode): the edit bar (select all, selected count, delete, cancel) then replaces
 * the play bar. The subclass sets its title, its adapter and the words of an empty list
 * (setListAdapter), and says how the adapter selects and what delete removes.
 */
public abstract class EditListActivity extends BaseSecondFragmentActivity {

	private BaseAdapter adapter;
	protected CheckBox selectCheck;
	private TextView selectCount;

	protected abstract boolean isAllSelected();

	/** selects (true) or clears (false) every row; returns how many rows are selected */
	protected abstract int selectAll(boolean selected);

	/** the adapter's edit mode on or off */
	protected abstract void setAdapterEditMode(boolean editMode);

	/** removes the selected rows and hands the adapter the rows left */
	protected abstract void deleteSelected();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);

		initTitleBar();
		initPlayState();
		selectCheck = (CheckBox) findViewById(R.id.select_check);
		selectCount = (TextView) findViewById(R.id.select_count);
	}

	protected void setListAdapter(BaseAdapter listAdapter, int emptyText) {
		adapter = listAdapter;
		((TextView) findViewById(R.id.empty_text)).setText(emptyText);
		((ListView) findViewById(R.id.cList)).setAdapter(adapter);

		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// unchecking clears the selection only when every row was selected
				if (isChecked || isAllSelected()) {
					int count = selectAll(isChecked);
					adapter.notifyDataSetChanged();
					updateSelectCount(count);
				}
			}
		});
		findViewById(R.id.delete_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
				exitEditMode();
			}
		});
		findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});
		exitEditMode();
	}

	/** edit mode on: rows can be selected, the edit bar replaces the play bar */
	public void enterEditMode() {
		if (adapter.getCount() == 0) {
			return;
		}
		setAdapterEditMode(true);
		adapter.notifyDataSetChanged();
		findViewById(R.id.edit_bar).setVisibility(View.VISIBLE);
		findViewById(R.id.playbar_layout).setVisibility(View.GONE);
		selectCheck.setChecked(false);
		updateSelectCount(0);
	}

	private void exitEditMode() {
		setAdapterEditMode(false);
		adapter.notifyDataSetChanged();
		findViewById(R.id.edit_bar).setVisibility(View.GONE);
		findViewById(R.id.playbar_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.failLayout).setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	public void updateSelectCount(int count) {
		selectCount.setText("已选" + count);
	}
}
