/*
 * Builds the rows of a radio station's program list from a RadioDetailsPageData, one row per
 * program showing "start-end name" plus a relay or playback tag. How a row looks depends on the
 * PlayerManager play type: for type 1 it follows the program's own current and back flags,
 * otherwise it follows whether the row's playback URL matches the item now playing.
 * getItemViewType sorts each program by its time range, and the click handler uses that class
 * together with backDate to choose what to hand to PlayerManager. The adapter and the player share
 * the same radioDetails object and row positions.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RadioProgramAdapter extends BaseAdapter implements
		OnClickListener {
	private Context context;
	/**
	 * Source of every row; null yields an empty list, but once getCount is above zero getView and
	 * getItemViewType read it without a null check.
	 */
	private RadioDetailsPageData radioDetails;
	
	public RadioProgramAdapter(Context context, RadioDetailsPageData radioDetails){
		this.context = context;
		this.radioDetails = radioDetails;
	}

	@Override
	public int getCount() {
		// With non-null details the program list itself must be non-null, since its size is read
		// directly.
		return radioDetails == null ? 0 : radioDetails.program.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than a ProgramData; code wanting the program must read
		// radioDetails.program itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates once and caches the subviews in the tag, so a recycled row keeps its old text,
		// color and visibility unless a branch below resets them.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.play_list_item_radio, null);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.title);
			viewHolder.backPlayView = (TextView) convertView
					.findViewById(R.id.backplay);
			viewHolder.clickArea = (LinearLayout) convertView
					.findViewById(R.id.clickLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ProgramData data = radioDetails.program.get(position);
		viewHolder.titleView.setText(data.start_time + "-" + data.end_time
				+ " " + data.name);
		
		PlayerManager playerManager = PlayerManager.getInstance();
		DebugLog.debug("rp", "", "type=" + playerManager.getPlayType() + ":CurProgram=" + data.isCurProgram() + ":isBProgram()=" + data.isBackProgram() + ":data.name=" + data.name);
		// In play type 1 the row's look is driven by the ProgramData flags, not by the item the
		// player currently holds.
		if(playerManager.getPlayType() == 1){
			if(data.isCurProgram()){ // 当前播放的
				viewHolder.titleView.setTextColor(context.getResources()
						.getColor(R.color.radio_check_text_color));
				viewHolder.backPlayView.setVisibility(View.VISIBLE);
				viewHolder.backPlayView.setText("转播");
				viewHolder.backPlayView.setBackgroundResource(R.drawable.text_view_border_orange);
				viewHolder.clickArea.setContentDescription("播放转播" + data.name);
			}else{
				viewHolder.titleView.setTextColor(context.getResources()
						.getColor(R.color.play_list_select1));
				viewHolder.backPlayView
						.setBackgroundResource(R.drawable.rec_pro_listitem_textback_grey);
				if (!TextUtils.isEmpty(data.playback_url)){
					viewHolder.backPlayView.setVisibility(View.VISIBLE);
					viewHolder.backPlayView.setText("回播");
					viewHolder.clickArea.setContentDescription("播放回播" + data.name);
					viewHolder.titleView.setTextColor(context.getResources()
							.getColor(R.color.play_list_select2));
				}else{
					viewHolder.backPlayView.setText("回播");
					viewHolder.backPlayView.setVisibility(View.INVISIBLE);
				}
				viewHolder.backPlayView.setVisibility(View.INVISIBLE);
			}
			// Runs after the color chosen above, so a back program always ends with the default
			// text color.
			if(data.isBackProgram()){
				viewHolder.titleView.setTextColor(context.getResources().getColor(
						R.color.default_text_1));
			}
		}else{
			// Only a current program whose backDate is "0" is tagged as a live relay; every other
			// row falls through to the playback handling.
			if(data.isCurProgram() && data.backDate.equals("0")){
				viewHolder.backPlayView.setVisibility(View.VISIBLE);
				viewHolder.backPlayView.setText("转播");
				viewHolder.clickArea.setContentDescription("播放转播" + data.name);
			}else{
				if (!TextUtils.isEmpty(data.playback_url)){
					viewHolder.backPlayView.setVisibility(View.VISIBLE);
					viewHolder.backPlayView.setText("回播");
					viewHolder.clickArea.setContentDescription("播放回播" + data.name);
					viewHolder.titleView.setTextColor(context.getResources()
							.getColor(R.color.play_list_select2));
				}else{
					viewHolder.backPlayView.setText("回播");
					viewHolder.backPlayView.setVisibility(View.INVISIBLE);
				}
				viewHolder.backPlayView.setVisibility(View.INVISIBLE);
			}
			// Highlight the program that is currently playing
			ProgramData curPlayProgram = (ProgramData) playerManager.getCurPlayData();
			// Matches rows to the playing item by playback URL; the empty-URL check stops rows
			// without playback from all matching an item that also has an empty URL.
			if(data.playback_url.equals(curPlayProgram.playback_url) &&!data.playback_url.equals("")){
				viewHolder.titleView.setTextColor(context.getResources().getColor(
						R.color.play_list_select));
				viewHolder.backPlayView.setBackgroundResource(R.drawable.text_view_border_orange);
			}else{
				viewHolder.titleView.setTextColor(context.getResources().getColor(
						R.color.play_list_select1));
				viewHolder.backPlayView.setBackgroundResource(R.drawable.rec_pro_listitem_textback_grey);
			}
		}
				
		// A new listener is attached on each bind so it captures this row's position and data
		// rather than those of the row the view last showed.
		viewHolder.clickArea.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In play type 1, clicks on any program other than the current one are ignored.
				if (PlayerManager.getInstance().getPlayType() == 1
						&& !data.isCurProgram()) {
					return;
				}

				int type = getItemViewType(position);
				// Only type 1 (now inside the program's time range) goes on; any other row just
				// closes the popup and returns.
				if (type != 1) {
					if (context != null
							&& context instanceof BaseFragmentActivity) {
						((BaseFragmentActivity) context).hidePopupWindow();
					}
					return;
				}
				if (type == 0) {
					if (data != null && !"".equals(data.playback_url)) {
						PlayerManager.getInstance().play(radioDetails, position, context);
						if (context != null
								&& context instanceof NewPlayActivity) {
							((NewPlayActivity) context).showPlayerView();
						}
					}
					
				} else if (type == 1 && data.backDate.equals("0")) {
					if (radioDetails != null) {
						// Live relay: the station itself is wrapped in a one-item RadioListData
						// and played at index 0, so the station stream plays instead of a program.
						RadioListData mData = new RadioListData();
						mData.mList.add(radioDetails.radio);
						PlayerManager.getInstance().play(mData, 0, context);
					}
				} else if (type == 1 && data.backDate.equals("-1")) {
					
					if (data != null && !"".equals(data.playback_url)) {
						// Plays this program as a playback by its position within radioDetails,
						// which is the same index the list uses.
						PlayerManager.getInstance().play(radioDetails, position, context);
						if (context != null
								&& context instanceof NewPlayActivity) {
							((NewPlayActivity) context).showPlayerView();
						}
					}
					
				} else if (type == 2 && data.backDate.equals("-1")) {
					
					if (data != null && !"".equals(data.playback_url)) {
						PlayerManager.getInstance().play(radioDetails, position, context);
						if (context != null
								&& context instanceof NewPlayActivity) {
							((NewPlayActivity) context).showPlayerView();
						}
					}
				}
				// Reached after a type 1 click, so the popup closes whether or not anything was
				// played.
				if (context != null && context instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) context).hidePopupWindow();
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView titleView;
		TextView backPlayView;
		LinearLayout clickArea;
	}

	@Override
	public int getItemViewType(int position) {
		// Worked case: if isInTimeRange is true the type is 1; else if isBeforeTimeRange is true
		// it is 0; else it is 2. A ParseException logs and returns 0 without trying the second
		// check.
		ProgramData data = radioDetails.program.get(position);
		String startTime = data.start_time;
		String endTime = data.end_time;
		boolean bContain = false;
		boolean bBefore = false;
		try {
			bContain = CommUtils.isInTimeRange(startTime, endTime);
			if (!bContain) {
				bBefore = CommUtils.isBeforeTimeRange(startTime, endTime);
			}
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		
		int type = 0;
		if (bContain) {
			type = 1;
		} else if (bBefore) {
			type = 0;
		} else {
			type = 2;
		}
		return type;
	}
	
	
	
	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Parses a "yyyy-MM-dd HH:mm:ss" string and returns only its "yyyy-MM-dd" part, dropping the
	 * time of day; on any parse failure it logs and returns an empty string.
	 */
	private String formatDate(String dateStr) {
		SimpleDateFormat dateFormat1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
		String time = "";
		try {
			Date date1 = dateFormat1.parse(dateStr);
			time = dateFormat2.format(date1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
}
