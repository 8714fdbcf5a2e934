/*
 * Binds saved play-history records to list rows, showing title, subtitle, a formatted duration
 * and, for downloaded entries, whether the local file still exists. Tapping a row reloads its
 * saved play list through PlayHistory2 and opens the player, or in delete mode flips that row's
 * flag in the parallel `selected` list. Each selection change rechecks the all-selected state,
 * sets the external select-all CheckBox and reports to the hosting NewHistoryPlayActivity when the
 * context is one. `selected` is indexed like `data`; the constructor and setDeleteMode size it to
 * the data.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GetCtr;
import cn.soltetro.protocol.RecordListData;
import cn.soltetro.protocol.UploadgetCTR;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.HistoryPlayData;
import cn.soltetro.utils.PlayHistory2;

import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;

public class HistoryPlayAdapter extends BaseAdapter implements OnClickListener {
	private Context context;
	private ArrayList<HistoryPlayData> data;
	/**
	 * Switches rows between play and select behaviour; setDeleteMode changes it and also clears
	 * every selection.
	 */
	private boolean deleteMode = false;
	
	/**
	 * One flag per data item, looked up by row position in getView and the click handlers, so it
	 * must be at least as long as `data`.
	 */
	private ArrayList<Boolean> selected = new ArrayList<Boolean>();
	private CheckBox selectAll;

	public HistoryPlayAdapter(Context context, ArrayList<HistoryPlayData> data, CheckBox selectAll) {
		this.context = context;
		this.data = data;
		this.selectAll = selectAll;
		// Every row starts unselected.
		for (int i = 0; i < this.data.size(); i++) {
			selected.add(false);

		}
	}
	/**
	 * Only the list reference changes; `selected` keeps its old length until setDeleteMode resizes
	 * it to the new data size.
	 */
	public void setData(ArrayList<HistoryPlayData> data){
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the HistoryPlayData at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryItemHolder holder;
		// Inflates a row once and caches its child views in a holder stored as the tag, so
		// recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.historyplay_list_item,
					null);
			holder = new HistoryItemHolder();
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.selectCheck);
			holder.playLayout = (RelativeLayout) convertView.findViewById(R.id.playLayout);
			holder.titleView = (TextView) convertView.findViewById(R.id.title);
			holder.subTitleView = (TextView) convertView.findViewById(R.id.subTitle);
			holder.timeView = (TextView) convertView.findViewById(R.id.time);
			holder.downloadText = (TextView) convertView.findViewById(R.id.downLoadText);
			holder.timeMark = (ImageView) convertView.findViewById(R.id.time_mark);
			convertView.setTag(holder);
		} else {
			holder = (HistoryItemHolder) convertView.getTag();
		}
		HistoryPlayData item = data.get(position);
		
		// Downloaded entries swap roles: the file name without its extension becomes the title and
		// the name becomes the subtitle. The status text comes from the saved list's current item,
		// which is loaded from disk on every bind.
		if (item.isDownLoad) {
			holder.titleView.setText(stripExtension(item.subText));
			holder.subTitleView.setText(item.name);
			BaseListData list = PlayHistory2.loadListFile(item.type, item.filePath);
			if (list != null && list instanceof AodListData) {
				AodData aodData = (AodData) ((AodListData)list).getCurPlayData();
				// A url that does not start with "http" is treated as a local path: if that file
				// is gone the row shows 已删除, otherwise 已下载. Remote urls, null items and other list
				// types always show 已下载.
				if (aodData != null && aodData.url.indexOf("http") != 0) {
					if (!new File(aodData.url).exists()) {
						holder.downloadText.setText("已删除");
					} else {
						holder.downloadText.setText("已下载");
					}
				} else {
					holder.downloadText.setText("已下载");
				}
			} else if (list != null && list instanceof RecordListData) {
				RecordItemBean curRecordItemBean = (RecordItemBean) ((RecordListData)list).getCurPlayData();
				if (curRecordItemBean != null && curRecordItemBean.playbackPath.indexOf("http") != 0) {
					if (!new File(curRecordItemBean.playbackPath).exists()) {
						holder.downloadText.setText("已删除");
					} else {
						holder.downloadText.setText("已下载");
					}
				} else {
					holder.downloadText.setText("已下载");
				}
			} else {
				holder.downloadText.setText("已下载");
			}
			
		} else {
			holder.titleView.setText(item.name);
			holder.subTitleView.setText(item.subText);
			holder.downloadText.setText("");
		}
		setDuration(holder.timeView, item.time, holder.timeMark);

		// The play area's content description is the action a tap will perform ("选中", "取消选中" or
		// "播放") followed by title and subtitle, so it stays in step with the mode and the flag.
		if (deleteMode) {
			holder.checkIcon.setVisibility(View.VISIBLE);
			if (selected.get(position)) {
				holder.playLayout.setContentDescription("取消选中" + holder.titleView.getText().toString()
						+ holder.subTitleView.getText());
				CommUtils.setViewImage((View) holder.checkIcon, R.drawable.comm_checkbox_checked);
				
			} else {
				holder.playLayout.setContentDescription("选中" + holder.titleView.getText().toString()
						+ holder.subTitleView.getText());
				CommUtils.setViewImage((View) holder.checkIcon, R.drawable.comm_checkbox_unchecked);
			}
		} else {
			holder.playLayout.setContentDescription("播放" + holder.titleView.getText().toString()
					+ holder.subTitleView.getText());
			holder.checkIcon.setVisibility(View.GONE);
		}
		// Listeners are set on every bind, so the captured position always matches the row the
		// recycled view currently shows.
		holder.checkIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				toggleSelected(position);
				notifyDataSetChanged();
				if (isAllSelected()) {
					selectAll.setChecked(true);
					notifySelectAll(true);
				} else {
					selectAll.setChecked(false);
					notifySelectAll(false);
				}
				notifyItemSelected(getSelectedCount());
			}
		});

		holder.playLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The list is reloaded from disk at tap time rather than reused from the bind.
				HistoryPlayData item = data.get(position);
				BaseListData newList = PlayHistory2.loadListFile(item.type, item.filePath);
				if (newList != null) {
					if (!deleteMode) {
						// Album chapters open without a file check. Local AOD files must exist, or
						// a toast is shown and the method returns. Record entries are blocked only
						// when both the copy in the audio folder and playbackPath are missing.
						if(newList instanceof AlbumChaptersListData){
	
							ActivityNavigator.openPlayPageChecked(context, newList, newList.playIndex, view, true);
						} else if (newList instanceof AodListData){
							AodData aodData = (AodData) ((AodListData)newList).getCurPlayData();
							if (aodData != null && aodData.url.indexOf("http") != 0) {
								if (!new File(aodData.url).exists()) {
									Toast.makeText(context, "此文件已删除", Toast.LENGTH_SHORT).show();
									return;
								}
							}
							ActivityNavigator.openPlayPage(context, newList, newList.playIndex, view);
						} else if (newList instanceof RecordListData) {
							RecordItemBean curRecordItemBean = ( (RecordListData) newList).getCurRecordItemBean();
							File audioFile = new File(SolteTroApplication.gFileFolderAudio + "/" + curRecordItemBean.fileName);
							File playbackFile = new File(curRecordItemBean.playbackPath);
							if (!audioFile.exists()
									&& !playbackFile
											.exists()) {
								Toast.makeText(context, "此文件已删除", Toast.LENGTH_SHORT).show();
							} else {
								ActivityNavigator.openPlayPageChecked(context, newList, newList.playIndex, view, true);
							}
						} else {
							ActivityNavigator.openPlayPageChecked(context, newList, newList.playIndex, view, true);
						}
						// Runs after every branch except the AOD missing-file return, so a record
						// entry whose files are gone is still reported. loc is "LS_" plus the row
						// index, e.g. row 3 gives "LS_3". The context must be a
						// BaseFragmentActivity for this cast to succeed.
						UploadgetCTR itemgCtrData = new UploadgetCTR();
						itemgCtrData.loc = "LS" + "_" + String.valueOf(position);
						itemgCtrData.rid = data.get(position).id;
						itemgCtrData.rtp = data.get(position).type;
						itemgCtrData.tid = "LS";
						new GetCtr(itemgCtrData, (BaseFragmentActivity)context)
								.refresh(itemgCtrData);
					} else {
						// Same flip as toggleSelected, followed by the same select-all and count
						// updates as the check icon.
						if (selected.get(position)) {
							selected.set(position, false);
	
						} else {
							selected.set(position, true);
	
						}
						notifyDataSetChanged();
						if (isAllSelected()) {
							selectAll.setChecked(true);
							notifySelectAll(true);
						} else {
							selectAll.setChecked(false);
							notifySelectAll(false);
						}
						notifyItemSelected(getSelectedCount());
	
					}
				}
				
			}
		});
		

		// Long-press enters edit mode only under NewHistoryPlayActivity. Otherwise it returns
		// false, leaving the event unconsumed.
		holder.playLayout.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (context instanceof NewHistoryPlayActivity) {
					((NewHistoryPlayActivity) context).enterEditMode();
					return true;
				} else {
					return false;
				}

			}
		});

		return convertView;
	}
	

	private class HistoryItemHolder {
		ImageView checkIcon;
		RelativeLayout playLayout;
		TextView titleView;
		TextView subTitleView;
		TextView timeView;
		TextView downloadText;
		ImageView timeMark;

	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	/**
	 * Each mode switch drops earlier selections and rebuilds one false flag per current data item.
	 */
	public void setDeleteMode(boolean isDelete) {
		this.deleteMode = isDelete;
		selected.clear();
		for (int i = 0; i < data.size(); i++) {
			selected.add(false);

		}
	}
	
	public boolean isDeleteMode(){
		return deleteMode;
	}
	
	/**
	 * Only the flags change; the caller must call notifyDataSetChanged to redraw the rows.
	 */
	public void selectAllItems(boolean flag){
		
		for(int i = 0; i < selected.size(); i++){
			selected.set(i, flag);
	    }
	}

	/**
	 * An empty list counts as all selected, because the loop never runs and the method reaches
	 * true.
	 */
	public boolean isAllSelected() {
		boolean result = false;
		for (int i = 0; i < selected.size(); i++) {
			if (!selected.get(i)) {
				return result;
			}
		}
		result = true;
		return result;
	}
	
	public void toggleSelected(int position) {
		
		boolean isDelete = selected.get(position);
		selected.set(position, !isDelete);
	}

	/**
	 * Logs each flag, then returns the same list the adapter keeps changing.
	 */
	public ArrayList<Boolean> getSelections() {
		for (int i = 0; i < selected.size(); i++) {
			 AppLog.logDebug("isDelete:" + "getIsDelete" + i + "-" + selected.get(i));
		}

		return selected;
	}
	/**
	 * The value is in seconds and zero parts are left out: 3725 gives hour 1, m 2, second 5, so
	 * "1时2分5秒", while 3600 gives just "1时". A non-positive value clears the text and hides the
	 * mark with GONE; otherwise INVISIBLE keeps the mark's space.
	 */
	private void setDuration(TextView mTime, int mDuration, ImageView markView) {
		if (mDuration <= 0) {
			mTime.setText("");
			markView.setVisibility(View.GONE);
			return;
		}
		int hour = mDuration / 3600;
		int m = (mDuration - hour * 3600) / 60;
		int second = mDuration - hour * 3600 - m * 60;
		String timeSTR = "";
		if (hour > 0) {
			timeSTR += hour + "时";
		}
		if (m > 0) {
			timeSTR += m + "分";
		}
		if (second > 0) {
			timeSTR += second + "秒";
		}
		markView.setVisibility(View.INVISIBLE);
		mTime.setText(timeSTR);
	}
	
	public int getSelectedCount() {
		int count = 0;
		for (int i = 0; i < selected.size(); i++) {
			if (selected.get(i)) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Forwards only when the hosting context is NewHistoryPlayActivity; in any other host the call
	 * does nothing.
	 */
	public void notifySelectAll(boolean check) {
		if (context != null && context instanceof NewHistoryPlayActivity) {
			((NewHistoryPlayActivity)context).setCheckedAll(check);
		}
	}
	
	public void notifyItemSelected(int count) {
		if (context != null && context instanceof NewHistoryPlayActivity) {
			((NewHistoryPlayActivity)context).setSelectedCount(count);
		}
	}
	/**
	 * "song.mp3" becomes "song". With no dot, lastIndexOf returns -1, substring throws, and the
	 * original string is returned. A null string likewise comes back as null.
	 */
	private String stripExtension(String str) {  
		try {
			str = str.substring(0, str.lastIndexOf("."));  
		} catch (Exception e) {
			e.printStackTrace();
		}
        return str;  
    } 
}
