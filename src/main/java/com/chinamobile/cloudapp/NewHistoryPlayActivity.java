package com.chinamobile.cloudapp;

import android.os.Bundle;

import cn.soltetro.utils.PlayHistory2;

/**
 * 播放历史: the saved play history (PlayHistory2) with a delete mode. In delete mode the play bar
 * gives way to the edit bar (select all, selected count, delete, cancel); a long press on a row
 * enters it.
 */
public class NewHistoryPlayActivity extends EditListActivity {

	private PlayHistory2 history;
	private HistoryPlayAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("播放历史");
		history = new PlayHistory2();
		adapter = new HistoryPlayAdapter(this, history.historyList, selectCheck);
		setListAdapter(adapter, R.string.nodata_history_radio);
	}

	@Override
	protected boolean isAllSelected() {
		return adapter.isAllSelected();
	}

	@Override
	protected int selectAll(boolean selected) {
		adapter.selectAllItems(selected);
		return adapter.getSelectedCount();
	}

	@Override
	protected void setAdapterEditMode(boolean editMode) {
		adapter.setDeleteMode(editMode);
	}

	@Override
	protected void deleteSelected() {
		history.removeHistoryItems(adapter.getSelections());
		adapter.setData(history.historyList);
	}

	public void setCheckedAll(boolean checked) {
		selectCheck.setChecked(checked);
	}

	public void setSelectedCount(int count) {
		updateSelectCount(count);
	}
}
