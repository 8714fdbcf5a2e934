/*
 * Binds a list of DownloadData to ListView rows showing name, status text, a progress bar and
 * sizes. In edit mode each row shows a checkbox, and tapping the row calls the fragment's
 * onItemSelected. In normal mode a start/pause button calls that same method, and a long press
 * asks the fragment to change edit state. The adapter keeps the caller's list reference rather
 * than a copy. refreshItemView patches one visible row in place from its current item, and falls
 * back to a full notifyDataSetChanged when the position is past the end or the name no longer
 * matches. setEditMode only stores the flag, so rows redraw on the next bind.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.downloadmanager.DownloadData;

import java.util.ArrayList;

public class DownloadListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	// 文件夹列表
	private ArrayList<DownloadData> items = new ArrayList<DownloadData>();
	/**
	 * The click listeners read this field when a click happens, so a change affects taps at once,
	 * but row visuals only after a rebind.
	 */
	private boolean editMode = false;//编辑模式
	private DownLondFragment_Child2 fragment;
	private ListView listView;
	
	public DownloadListAdapter(Context context, DownLondFragment_Child2 fragment, ArrayList<DownloadData> items,ListView listView){
		this.context = context;
		this.fragment = fragment;
		this.items = items;
		this.listView = listView;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position; row data is reached only through items.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DownloadViewHolder holder = null;
		// Views are looked up once when a row is inflated and cached in its tag, so recycled rows
		// skip findViewById.
		if (convertView == null) {
			holder = new DownloadViewHolder();
			convertView = inflater.inflate(R.layout.download_adpater_child2, null);
			holder.percent = (TextView) convertView.findViewById(R.id.file_per);
			holder.title = (TextView) convertView.findViewById(R.id.file_title);
			holder.totalSize = (TextView) convertView.findViewById(R.id.file_totalSize);
			holder.curSize = (TextView) convertView.findViewById(R.id.file_curSize);
			holder.selectButton = (ImageView) convertView.findViewById(R.id.select_button);
			holder.playButton = (TextView) convertView.findViewById(R.id.play_btn);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
			holder.progress = (ProgressBar)convertView.findViewById(R.id.loadProgress);
			
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}
		
		// Stores the row position on the checkbox view so it can be read back from the view.
		holder.selectButton.setTag(new Integer(position));
		DownloadData localFile = items.get(position);
		// Writes the bound position into the item each time it is bound, so index reflects the
		// last position at which that item was drawn.
		localFile.index = position;
		if(editMode){
			holder.selectButton.setVisibility(View.VISIBLE);
			holder.playButton.setVisibility(View.GONE);
			if(localFile.mIsDelete){
				holder.layout.setContentDescription("取消选中"+localFile.name);
				CommUtils.setBackground(holder.selectButton, R.drawable.comm_checkbox_checked);
			}else{
				holder.layout.setContentDescription("选中"+localFile.name);
				CommUtils.setBackground(holder.selectButton, R.drawable.comm_checkbox_unchecked);
			}
		}else{
			// Status precedence is running, then waiting, otherwise paused; the same order drives
			// the status text and button label below.
			if(localFile.running()){
				holder.layout.setContentDescription(localFile.name+"正在下载,可以点击右侧按钮暂停开始");
			}else{
				holder.layout.setContentDescription("选中"+localFile.name);
				if(localFile.getIsWaiting()){
					holder.layout.setContentDescription(localFile.name+"等待下载,可以点击右侧按钮优先下载");
				}else {
					holder.layout.setContentDescription(localFile.name+"暂停下载,可以点击右侧按钮开始下载");
				}
			}
			holder.playButton.setVisibility(View.VISIBLE);
			holder.selectButton.setVisibility(View.GONE);
		}
		if(localFile.running()){
			holder.percent.setText("下载中");
			holder.playButton.setText("暂停");
			holder.playButton.setContentDescription("暂停"+localFile.name+"下载");
		}else if(localFile.getIsWaiting()){
			holder.percent.setText("等待下载");
			holder.playButton.setContentDescription("开始"+localFile.name+"下载");
			holder.playButton.setText("开始");
		}else{
			holder.playButton.setText("开始");
			holder.percent.setText("暂停下载");
			holder.playButton.setContentDescription("开始"+localFile.name+"下载");
		}
		if(localFile.running()){
			holder.progress.setVisibility(View.VISIBLE);
		}else {
			holder.progress.setVisibility(View.INVISIBLE);
		}
		// Type 2 items show a percentage in curSize and leave the total blank. Other types show
		// the total in MB and the current size as "x.xxM/". Example: fileSize 2097152 and curSize
		// 524288 give pro = 25 and "25%" for type 2, or total "2.00M" and current "0.50M/" for
		// other types.
		if(localFile.type == 2){
			if(localFile.fileSize != 0){
				double per = (double)localFile.fileSize;
				// curSize is cast to double before multiplying by 100, so the product cannot
				// overflow an integer type.
				int pro = (int) ((double)localFile.curSize*100/per);
				holder.curSize.setText(pro+"%");
				// A value outside 0..100, such as curSize beyond fileSize, leaves the bar at its
				// previous value, while the text still shows the raw percent.
				if(pro >= 0 && pro <=100){ 
					holder.progress.setProgress(pro);
				}
			}else {
				holder.progress.setProgress(0);
				if(!TextUtils.isEmpty(localFile.showSize)){
					holder.curSize.setText(localFile.showSize);
				}else {
					holder.curSize.setText("0%");
				}
			}
			holder.totalSize.setText("");
		}else {
			if(localFile.fileSize != 0){
				double per = (double)localFile.fileSize;
				holder.totalSize.setText(String.format("%.2f", per/(double)1024/(double)1024) + "M");
				int pro = (int) ((double)localFile.curSize*100/per);
				if(pro >= 0 && pro <=100){ 
					holder.progress.setProgress(pro);
				}
			}else {
				holder.progress.setProgress(0);
				if(!TextUtils.isEmpty(localFile.showSize)){
					holder.totalSize.setText(localFile.showSize);
				}else {
					holder.totalSize.setText("0");
				}
			}
			// Bytes are divided by 1024 twice to give MB.
			double curMb = (double)localFile.curSize/(double)1024/(double)1024;
			if(localFile.curSize!=0){
				holder.curSize.setText(String.format("%.2f", curMb)+"M/");
			}else {
				holder.curSize.setText("0/");
			}
		}
		if(localFile.type != 2){
			holder.title.setText(localFile.name);			
		}else {
			// Type 2 names are split at the first "_"; a name without "_" makes extractTitle
			// throw.
			holder.title.setText(extractTitle(localFile.name) + " " + extractSubtitle(localFile.name));
		}
		// Listeners are recreated on each bind so they capture this row's current position.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(editMode){//编辑模式
					fragment.onItemSelected(position);
				}
			}
		});
		holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				if(!editMode){//非编辑模式
					fragment.notifyEditStateChanged();
				}
				// The long press is consumed in both modes, so no plain click follows it.
				return true;
			}
		});
		
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!editMode) {
					// Shares onItemSelected with the edit-mode row tap; the fragment tells the two
					// apart by its own state.
					fragment.onItemSelected(position);
				}
			}
		});
		return convertView;
	}

	public void setEditMode(boolean editMode){
		this.editMode = editMode;
	}
			
	//设置数据源
	public void setItems(ArrayList<DownloadData> items) {
		this.items = items;
	}

	public ArrayList<DownloadData> getItems() {
		return this.items;
	}
	
	class DownloadViewHolder {
		TextView title;
		TextView totalSize;
		TextView curSize;
		TextView percent;
		TextView extra;
		ImageView selectButton;
		TextView playButton;
		RelativeLayout layout;
		ProgressBar progress;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public void refreshItemView(int position,String name){
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		if(position >= first  || last <= position){
			// Converts an adapter position to a child index by subtracting the first visible
			// position; getChildAt gives null outside the visible children, which skips the
			// update.
			View view = listView.getChildAt(position - first);
			if(view != null && view.getTag() != null){
				DownloadViewHolder holder = (DownloadViewHolder) view.getTag();
				if(position >= items.size()){
					notifyDataSetChanged();
				}else {
					DownloadData localFile = items.get(position);
					// An empty name skips the identity check. A different name means the row now
					// holds another item, so the whole list is rebound.
					if(!name.equals("") && !name.equals(localFile.name)){
						notifyDataSetChanged();
					}else {
						// Repeats getView's progress, size and title logic but leaves status text
						// and buttons untouched.
						if(localFile.running()){
							holder.progress.setVisibility(View.VISIBLE);
						}else {
							holder.progress.setVisibility(View.INVISIBLE);
						}
						if(localFile.type == 2){
							if(localFile.fileSize != 0){
								double per = (double)localFile.fileSize;
								int pro = (int) ((double)localFile.curSize*100/per);
								holder.curSize.setText(pro+"%");
								if(pro >= 0 && pro <=100){ 
									holder.progress.setProgress(pro);
								}
							}else {
								holder.progress.setProgress(0);
								if(!TextUtils.isEmpty(localFile.showSize)){
									holder.curSize.setText(localFile.showSize);
								}else {
									holder.curSize.setText("0%");
								}
							}
							holder.totalSize.setText("");
						}else {
							if(localFile.fileSize != 0){
								double per = (double)localFile.fileSize;
								holder.totalSize.setText(String.format("%.2f", per/(double)1024/(double)1024) + "M");
								int pro = (int) ((double)localFile.curSize*100/per);
								if(pro >= 0 && pro <=100){ 
									holder.progress.setProgress(pro);
								}
							}else {
								// Unlike getView, a zero fileSize shows "0" without consulting
								// showSize, and a zero curSize shows "0.00/" instead of "0/".
								holder.totalSize.setText("0");
							}
							double curMb = (double)localFile.curSize/(double)1024/(double)1024;
							if(localFile.curSize!=0){
								holder.curSize.setText(String.format("%.2f", curMb)+"M/");
							}else {
								holder.curSize.setText(String.format("%.2f", curMb)+"/");
							}
						}
						if(localFile.type != 2){
							holder.title.setText(localFile.name);			
						}else {
							holder.title.setText(extractTitle(localFile.name) + " " + extractSubtitle(localFile.name));
						}
					}
				}
			}
		}
	}
	/**
	 * Returns the text before the first "_", e.g. "Show_Ep&2" gives "Show".
	 */
	private String extractTitle(String str){
		return str.substring(0,str.indexOf("_"));
	}
	/**
	 * Returns the text after the first "_" with "&" turned into ":", e.g. "Show_Ep&2" gives
	 * "Ep:2". With no "_" it returns the whole string.
	 */
	private String extractSubtitle(String str){
		return str.substring(str.indexOf("_")+1,str.length()).replace("&", ":");
	}
}
