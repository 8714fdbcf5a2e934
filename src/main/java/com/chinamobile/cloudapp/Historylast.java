/*
 * Shows the player's current program schedule in a list, with a close button that leaves the
 * screen. refreshProgramList copies page 0 of PlayerManager's schedule into the adapter and
 * scrolls to the current program. initViews calls it once the adapter is attached, and it is
 * public so it can be called again later.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

public class Historylast extends BaseSecondFragmentActivity {
	private ListView listView;
	private ProgramListAdapter3 adapter;
	private TextView closeButton;
	private TextView titleView;
	private RadioProgramSchedulePage schedule = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historyplaylast);
		initViews();
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				CommUtils.logAction(Historylast.this, "关闭当前界面");
				ActivityNavigator.finishActivityToBottom(Historylast.this);
			}
		});
	}
	
	/**
	 * 刷新节目列表
	 */
	public void refreshProgramList() {
		PlayerManager playerManager = PlayerManager.getInstance();
		// 仅播放类型为1或5时刷新
		if (playerManager.getPlayType() != 1
				&& playerManager.getPlayType() != 5) {
			return;
		}	
		// listView is null until initViews has run.
		if(listView != null){
			schedule = playerManager.getProgramSchedulePage(0);
			// A missing or empty schedule skips the update but still notifies the adapter below.
			if(schedule != null && schedule.mData!=null && schedule.mData.size()>0) {
				adapter.setPrograms(schedule.getProgramList(),0);
				adapter.setPage(schedule.mData.get(0));
				// Selects the row that CommUtils.getCurProgramIndex reports for the program list.
				listView.setSelection(CommUtils.getCurProgramIndex(schedule.getProgramList()));
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						// A row tap only redraws the list.
						adapter.notifyDataSetChanged();
					}
				});
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 初始化组件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		titleView = (TextView) findViewById(R.id.titleName);
		closeButton = (TextView) findViewById(R.id.close_his);
		// The adapter is created with no programs. refreshProgramList fills it, which is why that
		// call runs after setAdapter.
		adapter = new ProgramListAdapter3(getApplicationContext(), null);
		listView.setAdapter(adapter);
		refreshProgramList();
		
	}
	
	
}
