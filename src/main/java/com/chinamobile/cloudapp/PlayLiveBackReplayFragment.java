package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioProgramSchedulePage;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

/**
 * 直播回听: today's program schedule of the station being played (ProgramListAdapter: live,
 * replay, booking and error report of each program), under the title and name of the play page.
 */
public class PlayLiveBackReplayFragment extends PlayPageListFragment {

	private ProgramListAdapter adapter;
	/** the schedule whose program on air the list has brought into view */
	private RadioDetailsPageData shownPage;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		if (adapter == null) {
			adapter = new ProgramListAdapter(getActivity(), null, this);
			listView.setAdapter(adapter);
		}
		return view;
	}

	/**
	 * shows today's schedule of the playing station; the program on air is brought into view when
	 * a schedule is first shown or changes (another station, a new fetch), not on each refresh
	 */
	@Override
	public void refreshList() {
		if (adapter == null) {
			return;
		}
		RadioProgramSchedulePage schedulePage = PlayerManager.getInstance().getProgramSchedulePage(0);
		if (schedulePage != null && schedulePage.mData != null && schedulePage.mData.size() > 0) {
			final RadioDetailsPageData page = schedulePage.mData.get(0);
			adapter.setDetailsPage(page);
			adapter.setPrograms(page.program, 0);
			adapter.notifyDataSetChanged();
			if (page != shownPage) {
				listView.setSelection(CommUtils.getCurProgramIndex(schedulePage.getProgramList()));
				// a posted task runs once the list has laid the selection out; till then each refresh
				// selects again, as its notifyDataSetChanged would keep the rows where they stand
				listView.post(new Runnable() {
					@Override
					public void run() {
						shownPage = page;
					}
				});
			}
		} else {
			adapter.notifyDataSetChanged();
		}
	}
}
