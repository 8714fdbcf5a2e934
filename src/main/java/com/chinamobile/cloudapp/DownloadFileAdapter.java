/*
 * Shows downloaded files and folders, including a "back" row for leaving a folder. For each row,
 * getView chooses icon, subtitle, title colour, badges and screen-reader text from the FileData
 * flags, the download records and the item now playing. In select mode every row except the back
 * row shows a checkbox whose state comes from the file's mIsDelete flag. An empty currentPath
 * means the top level, where rows other than the back row show an album logo header.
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

public class DownloadFileAdapter extends BaseAdapter {

	private ArrayList<FileData> files = new ArrayList<FileData>();
	private Context context;
	private boolean selectMode = false;
	private LayoutInflater inflater;
	private String currentPath = "";

	/**
	 * The list is kept as given, not copied; getCount needs it to be non-null.
	 */
	public DownloadFileAdapter(Context context, ArrayList<FileData> files) {
		this.context = context;
		this.files = files;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setCurrentPath(String path){
		this.currentPath = path;
	}

	@Override
	public int getCount() {
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null; callers read rows through getFiles and the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		FileData file = files.get(position);
		DownloadViewHolder holder = null;
		if(convertView == null)
		{
			holder = new DownloadViewHolder() ;
			convertView = inflater.inflate(R.layout.download_adapter_child1, null);
			holder.fileSize = (TextView) convertView.findViewById(R.id.file_size);
			holder.countText = (TextView) convertView.findViewById(R.id.count);
			holder.fileTitle = (TextView) convertView.findViewById(R.id.file_title);
			holder.selectButton = (ImageView) convertView.findViewById(R.id.select_button);
			holder.fileIcon = (ImageView) convertView.findViewById(R.id.file_or_folder);
			holder.headLayout = (RelativeLayout) convertView.findViewById(R.id.headlayout);
			holder.updateMark = (ImageView) convertView.findViewById(R.id.have_upData);
			convertView.setTag(holder);
		} else {
			holder = (DownloadViewHolder) convertView.getTag();
		}

		// Stores the row position on the checkbox so a handler can map the button back to its row.
		holder.selectButton.setTag(new Integer (position));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		if (selectMode) {
			// This description is overwritten below by the file or folder text and, in select
			// mode, again at the end.
			holder.fileTitle.setContentDescription("选中," + removeExtension(file.fileName));
			holder.selectButton.setVisibility(View.VISIBLE);
		} else {
			holder.selectButton.setVisibility(View.GONE);
		}
		if (file.mIsDelete)
		{
			CommUtils.setViewImage(holder.selectButton, R.drawable.comm_checkbox_checked);
		}
		else
		{
			CommUtils.setViewImage(holder.selectButton, R.drawable.comm_checkbox_unchecked);
		}
		// Bytes to megabytes: 3,145,728 bytes gives 3.00, shown as "3.00M" for plain files.
		double size = file.length / 1024D / 1024D;
		// Inside a folder the header is hidden. At the top level a non-back row shows the album
		// logo stored for its path, or a null logo when there is none.
		if(!currentPath.equals(""))
		{
			holder.headLayout.setVisibility(View.GONE);
		}
		else if(!file.isBackPath) {
			String logoStr = null;
			AlbumMessageData mes = AlbumMessageData.getMessage(file.getPath());
			if(mes != null && !TextUtils.isEmpty(mes.logo)) {
				logoStr = mes.logo;
			}
			holder.headLayout.setVisibility(View.VISIBLE);
			CommUtils.displayImage(holder.fileIcon, logoStr, SolteTroApplication.getAlbumRoundOption(context.getApplicationContext()));
		}

		if(!file.isPath)
		{
			holder.fileTitle.setContentDescription("播放," + removeExtension(file.fileName));
			holder.fileSize.setText(String.format("%.2f", size) + "M");
			CommUtils.setViewImage(holder.fileIcon, R.drawable.download_file);
		}
		else
		{
			holder.fileTitle.setContentDescription("进入," + removeExtension(file.fileName) + "下载列表");
			if(file.isBackPath)
			{
				// Shows the last path segment: "/a/b/c" gives "c".
				holder.fileSize.setText(file.filePath.substring(file.filePath.lastIndexOf(File.separator)+File.separator.length()));
			}
			else 
			{
				holder.fileSize.setText(file.fileCount + " 个文件");
			}
			CommUtils.setViewImage(holder.fileIcon, R.drawable.download_folder);
		}
		// Replaces the size text's screen-reader text with a non-breaking space, so the size line
		// is not read aloud.
		holder.fileSize.setContentDescription("\u00A0");
		
		// Runs after the select-mode step, so the back row shows the back icon and never shows a
		// checkbox.
		if(file.isBackPath)
		{
			CommUtils.setViewImage(holder.fileIcon, R.drawable.download_back);
			holder.selectButton.setVisibility(View.GONE);
		}
		
		if (DownloadRecord.getInstance().containsRecord(file.filePath))
		{
			holder.updateMark.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.updateMark.setVisibility(View.GONE);
		}
		
		GeneralBaseData item = PlayerManager.getInstance().getCurPlayData();
		if ( item instanceof AodData)
		{
			if (((AodData)item).url.equals(file.filePath))
			{
				holder.fileTitle.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
			}
			else
			{
				holder.fileTitle.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
			}
		}
		else
		{
			holder.fileTitle.setTextColor(context.getResources().getColor(R.color.comm_list_title_text));
		}
		
		// The count badge shows only for album-marked directories that hold at least one record.
		if(DownloadRecord.getInstance().hasAlbumMark(file.filePath))
		{
			int count = DownloadRecord.getInstance().countRecordsInDir(file.filePath);
			if(count > 0)
			{
				
				holder.countText.setText(count+"");
				holder.countText.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.countText.setVisibility(View.GONE);
			}
		}
		else
		{
			holder.countText.setVisibility(View.GONE);
		}
		
		holder.fileTitle.setText(removeExtension(file.fileName));
		// The name is split at the first "_": "Title_Artist" gives the title "Title" and the
		// artist "Artist". A name without "_" is not split.
		if(file.isBackPlay && removeExtension(file.fileName).contains("_"))
		{
			String fileNames = removeExtension(file.fileName);
			holder.fileTitle.setText(extractTitle(fileNames));
			holder.fileSize.setText(extractArtist(fileNames));
		}
		// Runs last, so in select mode the screen-reader text states the action a tap would take
		// on the current mIsDelete state.
		if (selectMode)
		{
			if (file.mIsDelete)
			{
				holder.fileTitle.setContentDescription("取消选中" + removeExtension(file.fileName));
			}
			else
			{
				holder.fileTitle.setContentDescription("选中" + removeExtension(file.fileName));
			}
		}
		return convertView;
	}
	/**
	 * Callers must pass a name that contains "_", or substring gets -1 and throws.
	 */
	private String extractTitle(String file)
	{
		return file.substring(0,file.indexOf("_"));
	}
	private String extractArtist(String file)
	{
		return file.substring(file.indexOf("_")+1, file.length());
	}
	public void setSelectMode(boolean selectMode) {
		this.selectMode = selectMode;
	}

	/**
	 * Does not redraw; the caller must notify the adapter.
	 */
	public void setFiles(ArrayList<FileData> files) {
		this.files = files;
	}

	public ArrayList<FileData> getFiles() {
		return files;
	}
	class DownloadViewHolder
	{
		TextView fileTitle;
		TextView fileSize;
		TextView extraText;
		TextView countText;
		ImageView selectButton;
		ImageView fileIcon;
		ImageView updateMark;
		ImageButton actionButton;
		RelativeLayout headLayout;
	}

	/**
	 * Cuts at the last dot: "a.b.mp3" gives "a.b". With no dot, substring gets -1 and throws; the
	 * exception is caught and the name is returned whole, as "README" would be.
	 */
	private String removeExtension(String fileName) {
		try {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
	}
}
