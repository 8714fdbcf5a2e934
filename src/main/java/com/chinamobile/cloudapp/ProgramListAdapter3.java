/*
 * Binds ProgramData to rows showing the name, a time range and a download button for one radio
 * details page. The download button queues the program with DownloadQueueManager under page.radio.
 * Tapping the row shows a toast and opens the play page at that position through
 * ActivityNavigator. Both handlers read page, so setPage must run before any tap. A separator line
 * is shown or hidden according to PlayerManager's play type and current item.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;

import java.util.ArrayList;

/**
 * 电台节目列表 列表适配器
 */
public class ProgramListAdapter3 extends BaseAdapter implements View.OnClickListener {

	private ArrayList<ProgramData> programs = new ArrayList<ProgramData>();
	private Context context;
	private int selectedPosition;
	private RadioDetailsPageData page;

	/**
	 * 列表适配器
	 */
	public ProgramListAdapter3(Context context, ArrayList<ProgramData> programs) {
		this.context = context;
		this.programs = programs;
	}

	public void setPage(RadioDetailsPageData page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return programs != null ? programs.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the ProgramData.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ProgramData data = programs.get(position);
		ProgramViewHolder holder;
		if (convertView != null) {
			holder = (ProgramViewHolder) convertView.getTag();
		} else {
			holder = new ProgramViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_his_item, null);
			holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.main_layout);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.time = (TextView) convertView.findViewById(R.id.tv_name3);
			holder.downloadButton = (ImageView)convertView.findViewById(R.id.iv_download);
			holder.lineView = convertView.findViewById(R.id.vlinealbum);
			convertView.setTag(holder);
		}
		PlayerManager.getInstance().getCurPlayData();

		//播放列表
		PlayerManager lm = PlayerManager.getInstance();
		// Under play type 5, the line is hidden unless the current ProgramData has this row's id
		// and a backDate of "0"; in that case visibility is not changed here. Any other play type
		// makes the line INVISIBLE.
		if(lm.getPlayType() == 5){
			ProgramData curData = (ProgramData) lm.getCurPlayData();
			if(curData == null || !curData.id.equals(data.id) || !curData.backDate.equals("0")){
				holder.lineView.setVisibility(View.GONE);
			}
		}else{
			holder.lineView.setVisibility(View.INVISIBLE);
		}
		
		
		if (data != null) {
			// An empty start_time shows a blank time; otherwise it shows "start-end", e.g.
			// "08:00-09:00".
			if (data.start_time.length() <= 0) {
				holder.time.setText("");
			} else {
				holder.time.setText(data.start_time + "-" + data.end_time);
			}
			if (data.name != null) {
				holder.name.setText(data.name);
			} else {
				holder.name.setText("");
			}
		} else {

			holder.name.setText("");
			holder.time.setText("暂无节目信息");
		}
		CommUtils.setImage(holder.downloadButton, R.drawable.playback_download_button);
		holder.downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Queues a one-element list; a program with an empty playback_url is not queued
				// and only shows a toast.
				ArrayList<ProgramData> downLoadList = new ArrayList<ProgramData>();
				if (data != null && !"".equals(data.playback_url)) {
					downLoadList.add(data);
					// page.radio is read here, so setPage must have been called.
					DownloadQueueManager.getInstance().addRadioDownloads(downLoadList, context, page.radio);
					
					CommUtils.showToast(context, data.name+"已加入下载列表");
				} else {
					CommUtils.showToast(context, "暂无回播节目下载地址");
				}
			}
		});
		holder.mainLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommUtils.showToast(context, "点击播放\n" + position);
				// Shows the position in a toast, then tries to open the play page.
				playProgram(data, position);
			}
		});
		
		
		return convertView;
	}

	/**
	 * 播放节目
	 */
	private void playProgram(ProgramData data, int position) {
		// Opens the page only for a non-null program with a non-empty playback_url; otherwise
		// nothing happens.
		if (data != null && !"".equals(data.playback_url)) {
			ActivityNavigator.openPlayPage(context, page, position,null);
		}
	}

	/**
	 * 节目列表 view 的holder
	 * 
	 */
	static class ProgramViewHolder {
		View lineView;
		TextView name;
		TextView time;
		ImageView downloadButton;
		RelativeLayout mainLayout;
	}

	/**
	 * 赋予新的数据引用
	 */
	public void setPrograms(ArrayList<ProgramData> programs, int selectedPosition) {
		// Keeps the caller's list reference without copying; the caller must call
		// notifyDataSetChanged to redraw.
		this.programs = programs;
		this.selectedPosition = selectedPosition;
	}
}
