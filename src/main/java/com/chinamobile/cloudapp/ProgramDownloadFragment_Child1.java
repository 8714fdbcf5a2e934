/*
 * Shows the previous day's schedule for the station being played, as a checkable list the host
 * activity downloads from. On first view creation it builds a ProgramDownloadAdapter over
 * programList, linked to the activity's select-all box. It then requests the schedule through
 * RadioProgramSchedulePage. The reply reaches scheduleHandler, which hides the spinner and appends
 * playable programs, or shows the retry layout on failure.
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

import cn.soltetro.adapter.ProgramDownloadAdapter;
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

public class ProgramDownloadFragment_Child1 extends BaseFragment {

	/**
	 * Kept in the same order as the adapter's checked states; the activity pairs the two by index.
	 * The same list object is given to the adapter and to setPrograms.
	 */
	public ArrayList<ProgramData> programList;
	public ProgramDownloadAdapter adapter;
	private ListView programListView;
	private CheckBox selectCheck;
	private View waitProgress;
	private LinearLayout failLayout;

	private View rootView;

	public RadioData radio;
	private RadioProgramSchedulePage schedulePage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// rootView is kept across view recreation, so the list and the loaded schedule survive
		// when the pager rebuilds this page. It is detached from any old parent because a view can
		// have only one parent.
		if (null == rootView) {
			rootView = inflater.inflate(
					R.layout.fragment_program_download_controller, container,
					false);
			initViews(rootView);
			loadSchedule();
		}

		if (null != rootView) {
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();

			if (null != viewGroup)

			{
				viewGroup.removeView(rootView);
			}
		}

		return rootView;
	}

	private void loadSchedule() {
		PlayerManager playerManager = PlayerManager.getInstance();
		UpRadioProgramSchedulePageData request = new UpRadioProgramSchedulePageData();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		// With play type 5 the station id comes from the RadioDetailsPageData play list; if that
		// has no radio, chi stays unset. Otherwise it comes from the current play data.
		if (playerManager.getPlayType() == 5) {
			RadioDetailsPageData details = (RadioDetailsPageData) playerManager
					.getPlayList();
			if (details.radio != null) {
				request.chi = details.radio.id;
			}
		} else {
			request.chi = playerManager.getCurPlayData().id;
		}
		// 请求前一天的节目单
		if (schedulePage == null) {
			// Calendar.add rolls across month ends: subtracting a day from the first of a month
			// gives the last day of the previous month in yyyyMMdd form.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			request.dte = formatter.format(cal.getTime());
			request.date = "-1";
			// schedulePage is created once and then reused; the retry path only sends it a new
			// request.
			schedulePage = new RadioProgramSchedulePage(request, scheduleHandler,
					null, true);
			schedulePage.refresh(request);
		} else {
			cal.add(Calendar.DAY_OF_MONTH, -1);
			request.dte = formatter.format(cal.getTime());
			request.date = "-1";
			schedulePage.refresh(request);
		}

	}

	private Handler scheduleHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// A reply with unchanged data is bound the same way as a fresh one.
			case RadioProgramSchedulePage.MSG_WHAT_OK:
			case RadioProgramSchedulePage.MSG_WHAT_DATA_NOT_CHANGE:
				if (waitProgress != null) {
					waitProgress.setVisibility(View.GONE);
				}
				bindPrograms();

				break;
			case RadioProgramSchedulePage.MSG_WHAT_FAIL:
				if (failLayout != null) {
					failLayout.setVisibility(View.VISIBLE);
				}
				if (waitProgress != null) {
					waitProgress.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	private void initViews(View rootView) {
		waitProgress = rootView.findViewById(R.id.wait_progress);
		programListView = (ListView) rootView.findViewById(R.id.listView);
		// Taken from the activity's public field, which must already be assigned when this view is
		// built.
		selectCheck = ((ProgramDownloadControlActivity) getActivity()).selectCheck;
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
		adapter = new ProgramDownloadAdapter(programList, getActivity(),
				selectCheck);
		programListView.setAdapter(adapter);
	}

	private void bindPrograms() {

		RadioProgramSchedulePage page = schedulePage;
		ArrayList<ProgramData> list = page.getProgramList();
		if (page.mData != null && page.mData.size() > 0
				&& page.mData.get(0) != null
				&& page.mData.get(0).radio != null) {
			// The radio comes from the first schedule entry; without one, a placeholder with a
			// fixed name is used.
			radio = page.mData.get(0).radio;
		} else {
			radio = new RadioData();
			radio.name = "下载电台";

		}

		// Rows are appended to programList, not replacing it. Items with an empty playback_url are
		// skipped, while a null URL still passes this check.
		for (int i = 0; i < list.size(); i++) {
			ProgramData item = list.get(i);
			if (item != null && !"".equals(item.playback_url)) {
				programList.add(item);
			}
		}

		// An empty list after filtering shows the retry layout, since the spinner is already
		// hidden.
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
