package com.chinamobile.cloudapp;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.utils.PlayerManager;

/**
 * 播放列表: the play page's list of the chapters being played (the player's current list, shown
 * by PlayChapterAdapter, which plays or downloads a tapped chapter), under the title and album
 * name of the play page.
 */
public class PlayListFragment extends PlayPageListFragment {

	private PlayChapterAdapter adapter;
	private boolean pageSelected = false;

	/** shows the player's current list again, with the playing chapter in view */
	@Override
	public void refreshList() {
		BaseListData listData = PlayerManager.getInstance().getPlayList();
		// nothing is listed until the player has a list
		if (listView == null || listData == null) {
			return;
		}
		if (adapter == null) {
			adapter = new PlayChapterAdapter(getActivity(), listData);
			listView.setAdapter(adapter);
		}
		adapter.setListData(listData);
		adapter.notifyDataSetChanged();
		if (listData != null && listData.playIndex >= 0 && listData.playIndex < adapter.getCount()) {
			listView.setSelection(listData.playIndex);
		}
	}

	/** the list page of the play page was selected (true) or left (false) */
	public void setPageSelected(boolean selected) {
		pageSelected = selected;
		if (pageSelected) {
			refreshList();
		}
	}
}
