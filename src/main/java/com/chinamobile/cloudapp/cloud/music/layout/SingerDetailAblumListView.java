/*
 * Lists a singer's album songs under an all-songs header that shows the count and starts playback
 * of the whole list. bind must run first: it builds page-1 request data, creates the
 * MusicDetailsProtocol that replies through the handler, adds the headers, sets the adapter and
 * starts a refresh. Replies fill the adapter, and the notify callbacks forward load states to the
 * PlayerControlListener given to bind.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.UpRankListData;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.PlayerControlListener;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.protocol.MusicDetailsProtocol;
import com.chinamobile.cloudapp.cloud.music.protocol.UpMusicDetailData;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.BaseListView;
import com.chinamobile.cloudapp.lib.CommonListAdapter;
import com.chinamobile.cloudapp.lib.RefreshCallback;

public class SingerDetailAblumListView extends BaseListView implements View.OnClickListener {

	public SingerDetailAblumListView(Context context) {
		super(context);
		registerCommUtils();
	}

	public SingerDetailAblumListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerCommUtils();
	}

	public SingerDetailAblumListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		registerCommUtils();
	}

	public SingerDetailAblumListView(Context context,
			UpRecommendTripleData upRecommendTripleData) {
		super(context);
		registerCommUtils();

	}

	private CommonListAdapter adapter;
	private MusicDetailsProtocol protocol;
	private UpMusicDetailData detailData;
	private BaseFragmentActivity activity;
	private PlayerControlListener listener;
	private TextView countView;
	private LinearLayout headerEmpty;

	/**
	 * Success and unchanged replies pause the listener through notifyLoadFailed and refill the
	 * rows once an adapter exists. A failure pauses it and also stops it when the protocol holds
	 * no songs.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MusicDetailsProtocol.MSG_WHAT_OK:
			case MusicDetailsProtocol.MSG_WHAT_DATA_NOT_CHANGE:
				notifyLoadFailed();
				if (adapter != null) {
					updateSongList();
				}
				break;

			case MusicDetailsProtocol.MSG_WHAT_FAIL:
				notifyLoadFailed();
				if (protocol.mData.mData.mList.size() <= 0) {
					notifyLoadSucceeded();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void registerCommUtils() {
		CommUtils.initListView(this);
	}

	/**
	 * Drops the adapter and protocol; bind recreates them.
	 */
	@Override
	public void enableFindMode() {
		setAdapter(null);
		adapter = null;
		protocol = null;
	}

	private void addEmptyHeader() {
		if (headerEmpty == null) {
			headerEmpty = (LinearLayout) LayoutInflater.from(getContext()).inflate(
					R.layout.list_header_empty, null);
			addHeaderView(headerEmpty);
		}
	}

	/**
	 * A null or empty list leaves the rows and count unchanged; twelve songs show 共12首.
	 */
	private void updateSongList() {
		if (protocol.mData.mData.mList != null && protocol.mData.mData.mList.size() > 0) {
			adapter.setRecommendData(protocol.mData.mData.mList);
			adapter.notifyDataSetChanged();
			if (countView != null) {
				countView.setText("共" + protocol.mData.mData.mList.size() + "首");
			}
		}
	}

	/**
	 * Request data is rebuilt on each call with pno as the string "1". The protocol is kept from
	 * the first call, and refresh receives the new request object. Headers go in before
	 * setAdapter, so the spacer and all-songs header sit above the rows.
	 */
	public void bind(BaseFragmentActivity activity, PlayerControlListener listener) {
		this.activity = activity;
		detailData = new UpMusicDetailData();
		detailData.pno = "1";
		this.listener = listener;
		if (protocol == null) {
			protocol = new MusicDetailsProtocol(null, detailData, handler, activity, true);
			protocol.setShowWaitDialogState(false);
		}
		if (adapter == null) {
			adapter = new CommonListAdapter(getContext());
		}
		addEmptyHeader();
		addAllMusicHeader();
		updateSongList();
		if (getAdapter() == null) {
			setAdapter(adapter);
		}
		if (protocol != null) {
			protocol.refresh(detailData);
		}
	}

	/**
	 * Loading plays, failure pauses, success stops and refresh skips to next, each only when a
	 * listener is set.
	 */
	@Override
	public void notifyLoading() {
		if (listener != null) {
			listener.play();
		}
	}

	@Override
	public void notifyLoadFailed() {
		if (listener != null) {
			listener.pause();
		}
	}

	@Override
	public void notifyLoadSucceeded() {
		if (listener != null) {
			listener.stop();
		}
	}

	@Override
	public void notifyRefreshed() {
		if (listener != null) {
			listener.next();
		}
	}

	@Override
	public void clearData() {

	}

	/**
	 * Requests the stored request data again, which is still page 1.
	 */
	@Override
	public void bindAdapter() {
		if (protocol != null) {
			protocol.refresh(detailData);
		}

	}

	@Override
	public void loadData(Context context, UpRecommendTripleData upData, UpRankListData rankData) {

	}

	@Override
	public void setrefreshCompleteListenser(RefreshCallback listener) {

	}

	@Override
	public void resetData() {

	}

	/**
	 * The header's main area acts as the play-all button, and its count view is kept for
	 * updateSongList.
	 */
	private void addAllMusicHeader() {
		LayoutMusicAllListHeader all = new LayoutMusicAllListHeader(activity, null);
		all.findViewById(R.id.music_head_main).setOnClickListener(this);
		countView = (TextView) all.findViewById(R.id.music_head_num);
		addHeaderView(all);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Plays the whole list from index 0, only when it has songs.
		case R.id.music_head_main:
			if (protocol.mData.mData.mList != null && protocol.mData.mData.mList.size() > 0)
				ActivityNavigator.openPlayPage(v.getContext(), protocol.mData.mData, 0, null);
			break;
		}
	}

}
