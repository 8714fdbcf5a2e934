/*
 * Binds FileData entries (files, folders and a back entry) to list rows with an icon, title, size
 * or file count, an optional date line, an update badge and a record count. Much of each row's
 * state is read from singletons at bind time. DownloadRecord supplies the badge and count,
 * PlayerManager supplies the currently playing item whose title is highlighted, and
 * AlbumMessageData supplies folder logos. A non-empty keyword hides the logo header. Edit mode
 * shows a checkbox reflecting mIsDelete. setKeyword, setEditMode and setFiles only store values,
 * so rows change on the next bind.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AlbumMessageData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadRecord;
import cn.soltetro.utils.FileData;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;

public class PlaybackFileAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	// 文件夹列表
	private ArrayList<FileData> files = new ArrayList<FileData>();
	private boolean editMode = false;//编辑模式
	/**
	 * Compared with "" in getView, so it must not be null.
	 */
	private String keyword = "";
	
	public PlaybackFileAdapter(Context context, ArrayList<FileData> files){
		this.context = context;
		this.files = files;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setKeyword(String keyword){
		this.keyword = keyword;
	}
	
	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileData localFile = files.get(position);
		FileViewHolder holder = null;
		if (convertView == null) {
			holder = new FileViewHolder();
			convertView = inflater.inflate(R.layout.item_down_playback_child, null);
			holder.size = (TextView) convertView.findViewById(R.id.file_size);
			holder.date = (TextView) convertView.findViewById(R.id.file_date);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.title = (TextView) convertView.findViewById(R.id.file_title);
			holder.selectButton = (ImageView) convertView.findViewById(R.id.select_button);
			holder.icon = (ImageView) convertView.findViewById(R.id.file_or_folder);
			holder.headLayout = (RelativeLayout)convertView.findViewById(R.id.headlayout);
			holder.updateBadge = (ImageView)convertView.findViewById(R.id.have_upData);
			convertView.setTag(holder);
		} else {
			holder = (FileViewHolder) convertView.getTag();
		}
		
		// Stores the row position on the checkbox view so it can be read back from the view.
		holder.selectButton.setTag(new Integer(position));
		RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		if(editMode){
			holder.title.setContentDescription("选中,"+stripExtension(localFile.fileName));
			holder.selectButton.setVisibility(View.VISIBLE);
		}else{
			holder.selectButton.setVisibility(View.GONE);
		}
		
		// The checkbox drawable is set even while hidden, so it is already correct when edit mode
		// shows it.
		if(localFile.mIsDelete){
			CommUtils.setBackground(holder.selectButton, R.drawable.comm_checkbox_checked);
		}else{
			CommUtils.setBackground(holder.selectButton, R.drawable.comm_checkbox_unchecked);
		}
		
		// Bytes to MB; e.g. 3145728 gives 3.0 and later the text "3.00M".
		double length = (double) localFile.length / (double) 1024/ 1024;
		
		if(!keyword.equals("")){
			holder.headLayout.setVisibility(View.GONE);
		}else {
			if(!localFile.isBackPath){
				AlbumMessageData data = AlbumMessageData.getMessage(localFile.filePath);
				// When there is no album data or logo, a null URL is passed to displayImage.
				String url=null;
				if(data != null && !TextUtils.isEmpty(data.logo)){
					url = data.logo;
				}
				CommUtils.displayImage(holder.icon,url,SolteTroApplication.getAlbumRoundOption(context));
				holder.headLayout.setVisibility(View.VISIBLE);				
			}
		}
		if (!localFile.isPath) {
			holder.title.setContentDescription("播放,"+stripExtension(localFile.fileName));
			holder.size.setText(String.format("%.2f", length) + "M");
			CommUtils.setBackground(holder.icon, R.drawable.download_file);
		} else {
			holder.title.setContentDescription("进入,"+stripExtension(localFile.fileName)+"下载列表");
			if (localFile.isBackPath) {
				// Shows the last path segment, e.g. "/a/b/c" gives "c"; a path without a separator
				// gives lastIndexOf -1 and the whole path.
				holder.size.setText(localFile.filePath.substring(localFile.filePath.lastIndexOf(File.separator) + File.separator.length()) + "");
			} else {
				holder.size.setText(localFile.fileCount + " 个文件");
			}
			CommUtils.setBackground(holder.icon, R.drawable.download_folder);
		}
		holder.size.setContentDescription("\u00a0");
		// Must come after the file/folder branch: a back entry overrides that icon and hides the
		// checkbox even in edit mode.
		if (localFile.isBackPath) {
			CommUtils.setBackground(holder.icon, R.drawable.download_back);
			holder.selectButton.setVisibility(View.GONE);
		}
		if(DownloadRecord.getInstance().containsRecord(localFile.filePath)){
			holder.updateBadge.setVisibility(View.VISIBLE);
		} else {
			holder.updateBadge.setVisibility(View.GONE);
		}
		GeneralBaseData curData = PlayerManager.getInstance().getCurPlayData();
		if (curData instanceof AodData) {
			// Highlights the title only when the current play data is an AodData whose url equals
			// this entry's path.
			if (((AodData) curData).url.equals(localFile.filePath)) {
				holder.title.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
			} else {
				holder.title.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
			}
		} else {
			holder.title.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
		}
		if(DownloadRecord.getInstance().hasAlbumMark(localFile.filePath)){
			// The count is shown only for album-marked paths with at least one record.
			int nums = DownloadRecord.getInstance().countRecordsInDir(localFile.filePath);
			if(nums >0 ){
				holder.count.setText(""+nums);
				holder.count.setVisibility(View.VISIBLE);
			}else {
				holder.count.setVisibility(View.GONE);
			}
		}else {
			holder.count.setVisibility(View.GONE);
		}
		
		holder.title.setText(stripExtension(localFile.fileName));
		// These names are "title_subtitle" once the extension is stripped, with "&" standing for
		// ":". For example, "News_08&30" shows "News" and "08:30". A name without "_" is not split.
		if(localFile.isBackPlay && stripExtension(localFile.fileName).contains("_")){
			String fileName = stripExtension(localFile.fileName);
			
			holder.title.setText(extractTitle(fileName));
			holder.date.setText(extractSubtitle(fileName));
			holder.date.setVisibility(View.VISIBLE);
		}else {
			holder.date.setVisibility(View.GONE);
		}
		// In edit mode these descriptions replace the play or enter descriptions set above.
		if(editMode){
			if(localFile.mIsDelete){
				holder.title.setContentDescription("取消选中"+stripExtension(localFile.fileName));
			}else{
				holder.title.setContentDescription("选中"+stripExtension(localFile.fileName));
			}
		}
		return convertView;
	}

	public void setEditMode(boolean editMode){
		this.editMode = editMode;
	}
			
	//设置数据源
	public void setFiles(ArrayList<FileData> files) {
		this.files = files;
	}

	public ArrayList<FileData> getFiles() {
		return this.files;
	}
	class FileViewHolder {
		TextView title;
		TextView size;
		TextView date;
		TextView count;
		ImageView selectButton;
		ImageView icon;
		ImageView updateBadge;
		ImageButton moreButton;
		RelativeLayout headLayout;
		TextView subtitle;
	}
	/**
	 * Removes the last extension, e.g. "a.b.mp3" gives "a.b". A name with no "." makes substring
	 * throw; the exception is printed and the name is returned unchanged.
	 */
	private String stripExtension(String str){
		try {
			str = str.substring(0,str.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return str;
	}
	private String extractTitle(String str){
		return str.substring(0,str.indexOf("_"));
	}
	private String extractSubtitle(String str){
		return str.substring(str.indexOf("_")+1,str.length()).replace("&", ":");
	}
}
