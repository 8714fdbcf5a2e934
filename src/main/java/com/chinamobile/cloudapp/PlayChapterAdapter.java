/*
 * Binds the player's current list to rows and routes taps on them. Tapping a row's content plays
 * that item through PlayerManager; tapping its download area queues it with DownloadQueueManager,
 * depending on the current play type. Chapter items show name, duration and upload time, with a
 * marker line on the playing item. Other items show their name, trimmed to the file name when the
 * url is not HTTP, and mark the playing item by text color instead. setListData can swap the list.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;

public class PlayChapterAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * The row click handlers read this field at click time, so replacing it through setListData
	 * also changes what existing row listeners act on.
	 */
	private BaseListData listData;
	private Context context;
	private PlayerManager playerManager = PlayerManager.getInstance();
	
	public BaseListData getListData() {
		return listData;
	}

	public PlayChapterAdapter(Context context, BaseListData listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null mList gives zero rows, but listData itself must be set.
		return listData.mList == null ? 0 : listData.mList.size();
	}

	@Override
	public Object getItem(int i) {
		return listData.mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		PlayChapterViewHolder holder;
		GeneralBaseData data = listData.mList.get(position);
		// Items that are not chapters go to the generic branch below.
		final ChaptersData chapter = data instanceof ChaptersData ? (ChaptersData) data : null;
		if (view == null) {// 第一次获取View，没有缓存的View可用
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.new_playchapter_item, null);
			holder = new PlayChapterViewHolder();
			holder.contentLayout = (RelativeLayout) view.findViewById(R.id.contentLayout);
			holder.downLayout = (RelativeLayout) view.findViewById(R.id.downlayout);
			holder.vlineLayout = (RelativeLayout) view.findViewById(R.id.vlinelayout);

			holder.downImage = (ImageView) view.findViewById(R.id.image_down);
			holder.updateTimeImage = (ImageView) view.findViewById(R.id.updateTimeImg);

			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.timeView = (TextView) view.findViewById(R.id.time);
			holder.updateTimeView = (TextView) view.findViewById(R.id.updateTime);
			view.setTag(holder);
		} else {
			holder = (PlayChapterViewHolder) view.getTag();// 有缓存的View，取出holer对象
		}
		if (chapter != null) {
			holder.titleView.setText(chapter.name);
			// Hides the update-time icon only when duration is the empty string.
			if ("".equals(chapter.duration)) {
				holder.updateTimeImage.setVisibility(View.GONE);
			}
			holder.timeView.setText(CommUtils.formatDuration(chapter.duration));

			if (CommUtils.formatTime(chapter.uptime, context).equals("")) {
				holder.updateTimeView.setVisibility(View.GONE);
			} else {
				holder.updateTimeView.setVisibility(View.VISIBLE);
				holder.updateTimeView.setText(CommUtils.formatTime(chapter.uptime, context) + "");
			}

			// The playing item is found by equals against PlayerManager's current item.
			if (listData.mList.get(position).equals(PlayerManager.getInstance().getCurPlayData())) {
				holder.vlineLayout.setVisibility(View.VISIBLE);
			} else {
				holder.vlineLayout.setVisibility(View.INVISIBLE);
			}

			if (playerManager.getPlayType() == 4 ||
					playerManager.getPlayType() == 1) {
			} else if (playerManager.getPlayType() == 3) {
				((AodData) playerManager.getCurPlayData()).isLocalFile();
			} else if (playerManager.getPlayType() == 2) {
			}

		} else {
			// The title is first set to the raw name, then replaced with the trimmed file name for
			// AodData and RecordItemBean items whose url is not HTTP.
			holder.titleView.setText(data.name);
			if (data instanceof AodData && !CommUtils.isHttpUrl(data.url)) {
				holder.titleView.setText(CommUtils.trimFileName(data.name));
			} else if (data instanceof RecordItemBean && !CommUtils.isHttpUrl(data.url)) {
				holder.titleView.setText(CommUtils.trimFileName(data.name));
			}
			holder.timeView.setText("");
			holder.updateTimeView.setText("");
			holder.updateTimeImage.setVisibility(View.GONE);
			if (listData.mList.get(position).equals(PlayerManager.getInstance().getCurPlayData())) {
				holder.titleView.setTextColor(this.context.getResources().getColor(R.color.play_list_select));
			} else {
				holder.titleView.setTextColor(Color.WHITE);
			}

			PlayerManager playerManager = PlayerManager.getInstance();
			if (playerManager.getPlayType() == 4 ||
					playerManager.getPlayType() == 1) {
			} else if (playerManager.getPlayType() == 3) {
				((AodData) playerManager.getCurPlayData()).isLocalFile();
			} else if (playerManager.getPlayType() == 2) {
			}
		}

		holder.contentLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listData != null) {
					if(context != null && context instanceof NewPlayActivity) {
						// resetSeekPending is called only when the tapped index differs from
						// playIndex. play itself runs either way, and showPlayerView runs even
						// when listData is null.
						if (listData.playIndex != position)
							((NewPlayActivity)context).resetSeekPending();
					}
					playerManager.play(listData, position, context);
				}
				if(context != null && context instanceof NewPlayActivity)
					((NewPlayActivity)context).showPlayerView();
			}
		});
		
		holder.downLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerManager playerManager = PlayerManager.getInstance();
				// Play types 4 and 1 do nothing on a download tap.
				if (playerManager.getPlayType() == 4 ||
						playerManager.getPlayType() == 1) {
					
				} else if (playerManager.getPlayType() == 3) {
					// Type 3 casts the item to AodData; local files are not queued and show a
					// toast instead.
					AodData data = (AodData) listData.mList.get(position);
					if (!data.isLocalFile()) {
						DownloadQueueManager.getInstance().addDownload(data, context);
					} else {
						CommUtils.showToast(context, R.string.local_play_not_supported);
					}
				} else if (playerManager.getPlayType() == 2) {
					// Type 2 queues the item as it is, without a local-file check.
					DownloadQueueManager.getInstance().addDownload(
							listData.mList.get(position), context);
				}
			}
		});
		
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	private class PlayChapterViewHolder {
		TextView titleView;
		TextView timeView;
		TextView updateTimeView;

		ImageView downImage;
		ImageView updateTimeImage;
		RelativeLayout contentLayout;
		RelativeLayout downLayout;
		RelativeLayout vlineLayout;
	}

	/**
	 * Replaces the data without calling notifyDataSetChanged.
	 */
	public void setListData(BaseListData listData) {
		this.listData = listData;
	}
}
