package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.PlayHistory2;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 播放历史: the saved play history (PlayHistory2) with a delete mode. In delete mode the play bar
 * gives way to the edit bar (select all, selected count, delete, cancel); a long press on a row
 * enters it.
 */
public class NewHistoryPlayActivity extends BaseSecondFragmentActivity {

	private PlayHistory2 history;
	private HistoryPlayAdapter adapter;
	private ListView listView;
	private LinearLayout failLayout;
	private RelativeLayout editBar;
	private RelativeLayout playbarLayout;
	private CheckBox selectCheck;
	private TextView selectCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		mCurActivityShowMenu.add(R.id.menu_set);
		mCurActivityShowMenu.add(R.id.menu_exit);

		initTitleBar();
		initPlayState();
		setTitle("播放历史");

		failLayout = (LinearLayout) findViewById(R.id.failLayout);
		editBar = (RelativeLayout) findViewById(R.id.edit_bar);
		playbarLayout = (RelativeLayout) findViewById(R.id.playbar_layout);
		selectCheck = (CheckBox) findViewById(R.id.select_check);
		selectCount = (TextView) findViewById(R.id.select_count);
		Button deleteBtn = (Button) findViewById(R.id.delete_btn);
		Button cancelBtn = (Button) findViewById(R.id.cancel_btn);
		listView = (ListView) findViewById(R.id.cList);

		history = new PlayHistory2();
		adapter = new HistoryPlayAdapter(this, history.historyList, selectCheck);
		listView.setAdapter(adapter);

		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// unchecking clears the selection only when every entry was selected
				if (isChecked || adapter.isAllSelected()) {
					adapter.selectAllItems(isChecked);
					adapter.notifyDataSetChanged();
					setSelectedCount(adapter.getSelectedCount());
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				history.removeHistoryItems(adapter.getSelections());
				adapter.setData(history.historyList);
				exitEditMode();
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});
		exitEditMode();
	}

	/** delete mode on: rows can be selected, the edit bar replaces the play bar */
	public void enterEditMode() {
		if (history.historyList.size() == 0) {
			return;
		}
		adapter.setDeleteMode(true);
		adapter.notifyDataSetChanged();
		editBar.setVisibility(View.VISIBLE);
		playbarLayout.setVisibility(View.GONE);
		setCheckedAll(false);
		setSelectedCount(0);
	}

	private void exitEditMode() {
		adapter.setDeleteMode(false);
		adapter.notifyDataSetChanged();
		editBar.setVisibility(View.GONE);
		playbarLayout.setVisibility(View.VISIBLE);
		failLayout.setVisibility(history.historyList.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void setCheckedAll(boolean checked) {
		selectCheck.setChecked(checked);
	}

	public void setSelectedCount(int count) {
		selectCount.setText("已选" + count);
	}
}
