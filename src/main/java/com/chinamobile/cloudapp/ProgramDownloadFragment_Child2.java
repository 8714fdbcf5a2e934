/*
 * Shows today's schedule for the station being played in a DownloadControlAdapter list, following
 * the same request, bind and retry flow as the previous-day page. It also leaves out the program
 * now playing. Each onCreateView inflates a new view, builds a new programList and adapter, and
 * reloads the schedule. schedulePage is kept, so later loads reuse it with a new request.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.soltetro.adapter.DownloadControlAdapter;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.protocol.UpRadioProgramSchedulePageData;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ProgramDownloadFragment_Child2 extends BaseFragment{
	public ArrayList<ProgramData> programList;
	public DownloadControlAdapter adapter;
	private ListView programListView;
	private CheckBox selectCheck;
	private View waitProgress;
	private LinearLayout failLayout;
	private RadioProgramSchedulePage schedulePage;
	public RadioData radio;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Nothing is cached here, so the activity's fragmentChild2.adapter and programList always
		// refer to those made by the latest view creation.
		View rootView = inflater.inflate(
				R.layout.fragment_program_download_controller, null);
		initViews(rootView);
		loadSchedule();
		return rootView;
	}

	private void loadSchedule() {
		PlayerManager playerManager = PlayerManager.getInstance();
		UpRadioProgramSchedulePageData request = new UpRadioProgramSchedulePageData();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		// The station is chosen exactly as on the previous-day page: with play type 5 from the
		// details play list, otherwise from the current play data.
		if (playerManager.getPlayType() == 5) {
			RadioDetailsPageData details = (RadioDetailsPageData) playerManager
					.getPlayList();
			if (details.radio != null) {
				request.chi = details.radio.id;
			}
		} else {
			request.chi = playerManager.getCurPlayData().id;
		}
		// 请求当天的节目单
		if (schedulePage == null) {
			// Adding 0 days keeps today's date; date "0" asks for today where the previous-day
			// page sends "-1".
			cal.add(Calendar.DAY_OF_MONTH, 0);
			request.dte = formatter.format(cal.getTime());
			request.date = "0";
			schedulePage = new RadioProgramSchedulePage(request, scheduleHandler,
					null, true);
			schedulePage.refresh(request);
		} else {
			cal.add(Calendar.DAY_OF_MONTH, 0);
			request.dte = formatter.format(cal.getTime());
			request.date = "0";
			schedulePage.refresh(request);
		}

	}

	private Handler scheduleHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RadioProgramSchedulePage.MSG_WHAT_OK:
			case RadioProgramSchedulePage.MSG_WHAT_DATA_NOT_CHANGE:
				// waitProgress and failLayout are set in initViews, which runs before
				// loadSchedule, so they exist when a reply arrives.
				waitProgress.setVisibility(View.GONE);
				bindPrograms();
				break;
			case RadioProgramSchedulePage.MSG_WHAT_FAIL:
				waitProgress.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	private void initViews(View rootView) {
		waitProgress = rootView.findViewById(R.id.wait_progress);
		programListView = (ListView) rootView.findViewById(R.id.listView);
		// Looks up the same select-all box through the activity's view tree instead of its public
		// field.
		selectCheck = (CheckBox) ((ProgramDownloadControlActivity) getActivity())
				.findViewById(R.id.select_check);
		failLayout = (LinearLayout) rootView.findViewById(R.id.failLayout);
		failLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadSchedule();
				waitProgress.setVisibility(View.VISIBLE);
				failLayout.setVisibility(View.GONE);
			}
		});
		programList = new ArrayList<ProgramData>();
		adapter = new DownloadControlAdapter(programList, getActivity(),
				selectCheck);
		programListView.setAdapter(adapter);
	}

	private void bindPrograms() {
		ArrayList<ProgramData> list = schedulePage
				.getProgramList();
		if (schedulePage.mData != null
				&& schedulePage.mData.size() > 0
				&& schedulePage.mData.get(0) != null
				&& schedulePage.mData.get(0).radio != null) {
			// The radio comes from the first schedule entry; without one, a placeholder with a
			// fixed name is used.
			radio = schedulePage.mData.get(0).radio;
		} else {
			radio = new RadioData();
			radio.name = "下载电台";

		}
		
		for (int i = 0; i < list.size(); i++) {
			ProgramData item = list.get(i);
			// Besides empty-URL items, the program that isCurProgram reports as now playing is
			// left out.
			if (item != null && !"".equals(item.playback_url) && !item.isCurProgram()) {
				programList.add(item);
			}
		}

		// No rows left after filtering shows the retry layout.
		if (programList == null || programList.size() <= 0) {
			failLayout.setVisibility(View.VISIBLE);
		}
		adapter.setPrograms(programList);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
}
