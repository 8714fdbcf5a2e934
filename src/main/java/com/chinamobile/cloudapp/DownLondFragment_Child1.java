/*
 * Shows the downloaded audio in one folder as a list, lets the user open subfolders, go back,
 * start playback, and in edit mode mark entries and delete them. loadDirectory fills fileList from
 * disk and turns it into aodListData, which playback uses to find the clicked track's index; the
 * adapter is handed the same list. Each FileData's mIsDelete flag holds the selection, and every
 * change recomputes the all-selected flag and count and reports them to MineDownLoadActivity when
 * it is the host, and to the PlaybackListener. onActivityCreated must run before setEditMode,
 * selectAll or deleteSelected, which use the adapter without a null check.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadRecord;
import cn.soltetro.utils.FileData;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.downloadmanager.DownloadData;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.BaseFragment;

import java.io.File;
import java.util.ArrayList;

/**
 * The constructor with an argument triggers lint's ValidFragment warning; if the system recreates
 * this fragment through the empty constructor, listener stays null.
 */
@SuppressLint("ValidFragment")
public class DownLondFragment_Child1 extends BaseFragment {
	private ListView listView = null;
	private LinearLayout failLayout;
	private ImageView failImage;
	/**
	 * Created in onActivityCreated and null until then.
	 */
	public DownloadFileAdapter adapter = null;


	/**
	 * Folder now shown; reset to the download root on activity creation and changed only by
	 * loadDirectory.
	 */
	private String currentPath;
	private boolean editMode;

	/**
	 * loadDirectory replaces this list rather than filling it, and onDestroy sets it to null.
	 */
	public ArrayList<FileData> fileList = new ArrayList<FileData>();

	/**
	 * Playlist built from fileList; handleItemClick finds a file's position in it by matching url
	 * to filePath.
	 */
	private AodListData aodListData = new AodListData();

	/**
	 * Null when the empty constructor was used, so every callback is guarded.
	 */
	private PlaybackListener listener;

	public DownLondFragment_Child1() {
	}

	public DownLondFragment_Child1(PlaybackListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.download_fragment_child1, null);
		listView = (ListView) view.findViewById(R.id.download_list1);
		failLayout = (LinearLayout) view.findViewById(R.id.failLayout);
		failImage = (ImageView) view.findViewById(R.id.failImage);
		CommUtils.setImageResource(failImage, R.drawable.fail_data_image);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Set again by loadDirectory once the real listing is read.
		if (fileList.size() > 0) {
			failLayout.setVisibility(View.GONE);
		} else {
			failLayout.setVisibility(View.VISIBLE);
		}
		adapter = new DownloadFileAdapter(getActivity(), fileList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppLog.logTrace("setOnItemClickListener " );
				ImageView select_button = (ImageView) view.findViewById(R.id.select_button);
				final FileData fileData = fileList.get(position);
				// In edit mode a tap flips the entry's mark and swaps its icon; back-path entries
				// can't be marked.
				if (editMode) {
					if (!fileData.isBackPath) {
						if (fileData.mIsDelete) {
							select_button.setVisibility(View.VISIBLE);
							CommUtils.setBackgroundResource(select_button, R.drawable.page_6_12);
							fileData.mIsDelete = false;
						} else {
							select_button.setVisibility(View.VISIBLE);
							CommUtils.setBackgroundResource(select_button, R.drawable.page_6_11);
							fileData.mIsDelete = true;
						}
						if(isAllSelected()){
							updateEditState(true);
						}else{
							updateEditState(false);
						}
						updateSelectedCount(getSelectedCount());
						adapter.setFiles(fileList);
						adapter.notifyDataSetChanged();
					}
				} else {
					if(position < fileList.size()){
						handleItemClick(fileData, position, view);
					}else{
						AppLog.logDebug("Magina data is empty!");
					}
				}
			}
		});
		// Asks the listener to flip edit mode: when not editing it passes true. Returning true
		// consumes the gesture, so no click follows.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onPlayingChanged(!isEditMode());
				}
				return true;
			}
		});
		currentPath = FileUtils2.getDownloadFolder();
		reloadFiles();
	}

	/**
	 * Back-path entries load the parent folder, other folders open a separate page, and files
	 * start playback.
	 */
	private void handleItemClick(FileData fileData, int pos, View view) {
		if (fileData.isPath) {
			if (fileData.isBackPath) {
				String currentFolderPath = fileData.filePath;
				// Keeps the trailing separator, for example a filePath of "/a/b/c" gives "/a/b/".
				int lastIndex = currentFolderPath.lastIndexOf(File.separator);
				String newPath = currentFolderPath.substring(0, lastIndex + 1);
				loadDirectory(newPath);
			} else {
				// Clears the album mark before opening that folder's page.
				DownloadRecord.getInstance().removeAlbumMark(fileData.filePath);
				ActivityNavigator.openDownloadMore(getActivity(), fileData.fileName, fileData.filePath);
			}
		} else {
			ActivityNavigator.openPlayPageChecked(getActivity(), aodListData, getIndexOfFile(fileData), view, true);
			AppLog.logTrace("download to play " + aodListData.programName);
		}

	}

	/**
	 * Returns 0 when no url matches, so an unmatched file starts at the first track.
	 */
	private int getIndexOfFile(FileData fileData) {
		int index = 0;
		for (int i = 0; i < aodListData.mList.size(); i++) {
			GeneralBaseData data = aodListData.mList.get(i);
			if (data.url.equals(fileData.filePath)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public void setEditMode(boolean flag) {
		// Does nothing when the mode is unchanged.
		if (editMode != flag) {
			if (!editMode) {
				//如果原来状态不是编辑状态，需要初始化删除状态
				selectAll(false);
			}
			editMode = flag;
			adapter.setSelectMode(editMode);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A list holding only the back-path entry counts as having no files.
	 */
	public Boolean hasFiles() {
		boolean flag = false;
		if (fileList != null && fileList.size() > 0) {
			for (int i = 0; i < fileList.size(); i++) {
				FileData fileData = fileList.get(i);
				if (!fileData.isBackPath) {
					flag = true;
				}
			}
		}
		return flag;
	}

	/**
	 * Marks every entry, back-path ones included; isAllSelected and getSelectedCount ignore
	 * back-path entries anyway.
	 */
	public void selectAll(boolean isSelected) {
		if (isSelected) {
			for (FileData fileData : fileList) {
				fileData.mIsDelete = true;
			}
		} else {
			for (FileData fileData : fileList) {
				fileData.mIsDelete = false;
			}
		}

		if(isAllSelected()){
			updateEditState(true);
		}else{
			updateEditState(false);
		}
		updateSelectedCount(getSelectedCount());
		adapter.notifyDataSetChanged();
	}

	public void reloadFiles() {
		loadDirectory(currentPath);
	}

	/**
	 * 加载下载目录里的文件
	 *
	 * @param path
	 */
	public void loadDirectory(String path) {
		// Remembered so reloadFiles and onResume show the same folder again.
		currentPath = path;
		fileList = FileUtils2.listMp3Files(path, true);

		if (fileList.size()>0) {
			// failLayout is null if this runs before onCreateView.
			if(failLayout!=null){
				failLayout.setVisibility(View.GONE);
			}
		} else {
			if(failLayout!=null){
				failLayout.setVisibility(View.VISIBLE);
			}
		}

		if (fileList != null) {
			aodListData = AodListData.convertListData(fileList);
		}

		// Adapter is null before onActivityCreated, so only the data is loaded then.
		if (adapter != null) {
			adapter.setFiles(fileList);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除选定的文件
	 */
	public void deleteSelected() {
		// The dialog below acts on this list, so it deletes the entries shown when delete was
		// pressed even if fileList is replaced meanwhile.
		final ArrayList<FileData> list = fileList;
		boolean delListHasData = hasSelectedItem(list);
		if (delListHasData) {
			if (list.size() > 0) {
				final String pAddressString = PlayerManager.getInstance().getPlayUrl();
				boolean alertFlag = false;
				String dirName = "";
				for (int i = 0; i < list.size(); i++) {
					// Compares the entry as a folder with the folder of the playing URL: playing
					// "/x/al/s.mp3" gives "/x/al/", which matches the entry "/x/al".
					String ss = list.get(i).filePath + "/";
					String pp = pAddressString.substring(0, pAddressString.lastIndexOf(File.separator) + 1);
					// 判断选中的是不是正在播放的专辑
					if (list.get(i).mIsDelete && ss.equals(pp)) {
						// Gives the name of the playing track if it sits directly in that folder,
						// else an empty string.
						dirName = reportError(list.get(i).filePath, pAddressString);
						if (!dirName.equals("")) {// 判断是不是正在播放的专辑里的某曲
							alertFlag = true;
						}
						break;
					}
				}
				// Deletion is blocked only while the player is actually playing; paused or stopped
				// tracks may be deleted.
				if (alertFlag) {
					if (PlayerManager.getInstance().getPlayState() == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING) { // 判断是不是正在播放
						Toast.makeText(
								getActivity(),
								"《" + stripExtension(dirName) + "》"+"正在播放"+","+"请先停止播放再删除",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				isAnySelectedDownloading();
				String message;

				message = "是否要删除该下载";

				new AlertDialog.Builder(getActivity()).setTitle("提示")
						.setMessage(message).setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes each marked entry from disk together with its album mark
								// and download records.
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).mIsDelete) {
										FileUtils2.deleteFileAndInfo(list.get(i).filePath);
										DownloadRecord.getInstance().removeAlbumMark(list.get(i).filePath);
										DownloadRecord.getInstance().removeRecordsInDir(list.get(i).filePath);
									}

								}
								if (list.size() != 0) {
									// 弹出toast显示删除成功
									AppLog.showToast(getActivity(), getString(R.string.Select_Del_Success), Toast.LENGTH_LONG);
								}
								// listFiles returns null when the folder is gone or is not a
								// directory; then the view moves up to the parent folder.
								if (new File(currentPath).listFiles() == null) {
									new File(currentPath).delete();
									int lastIndex = currentPath.lastIndexOf(File.separator);
									String newPath = currentPath.substring(0, lastIndex + 1);

									loadDirectory(newPath);
									selectAll(true);
								} else {
									reloadFiles();
								}
								// Lets the host refresh its downloading tab, since deleted folders
								// may have had tasks.
								if (getActivity() instanceof MineDownLoadActivity) {
									((MineDownLoadActivity) getActivity()).refreshDownloadingFragment();
									AppLog.logTrace("down notify refresh loading " );
								}
								if (listener != null) {
									listener.onCompletion();
								}
								// Leaves edit mode in the host and the listener.
								refreshAfterDelete();
							}

						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}

						}).show();
			}
		} else {
			// Nothing is marked, so no dialog is shown.
			CommUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.mypage_nodata_edit_album));
		}

	}

	/**
	 * A task matches when the download root plus its saveFloder equals the entry path plus a
	 * separator; the outer loop stops at the first match.
	 */
	private Boolean isAnySelectedDownloading() {
		ArrayList<DownloadData> allTasks = DownloadQueueManager.getInstance().getAllTasks();
		Boolean has = false;
		ArrayList<FileData> delList = this.fileList;
		for (int i = 0; i < delList.size() && !has; i++) {
			if (delList.get(i).mIsDelete) {
				for (int j = 0; j < allTasks.size(); j++) {
					DownloadData downloadData = allTasks.get(j);
					String downloadDir = FileUtils2.getDownloadFolder() + downloadData.saveFloder;
					String delDir = delList.get(i).filePath + File.separator;
					if (downloadDir.equals(delDir)) {
						has = true;
						break;
					}
				}
			}
			
		}
		return has ;
	}
	
	private boolean hasSelectedItem(ArrayList<FileData> list) {
		boolean flag = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).mIsDelete) {
				flag = true;
				break;
			}
		}
		return flag;
	}


	@Override
	public void onDestroy() {
		System.out.println("xmq "+this.getClass().getSimpleName() +" onDestroy is called.");
		super.onDestroy();
		// Detaching the adapter and dropping fileList means later calls see a null list, which the
		// counting methods check for.
		if (listView != null) {
			listView.setAdapter(null);
		}
		if (fileList != null) {
			fileList.clear();
			fileList = null;
		}
	}

	/**
	 * 切换编辑状态
	 * 
	 * @return is edit mode now
	 */
	public boolean toggleEditMode() {
		// Returns the new mode; entering is refused with a toast when hasFiles finds nothing to
		// edit.
		boolean flag;
		if (!this.editMode) {
			if (hasFiles()) {
				setEditMode(true);
				flag = true;
			} else {
				FragmentActivity fa = getActivity();
				if (fa != null) {
					Toast.makeText(fa, "没有可编辑文件", Toast.LENGTH_SHORT).show();
					flag = false;
				} else {
					flag = false;
				}
			}
		} else {
			setEditMode(false);
			flag = false;
		}
		return flag;
	}

	public boolean isEditMode() {
		return editMode;
	}

	/**
	 * Back-path entries count as selected, so an empty list or one holding only the back entry is
	 * all selected; with a back entry, one marked and one unmarked file, the result is false.
	 */
	public boolean isAllSelected(){
		boolean isAllSelected = false;
		if(fileList !=null){
			isAllSelected = true;
			for(int i=0; i< fileList.size(); i++){
				if( !(fileList.get(i).mIsDelete || fileList.get(i).isBackPath)){
					isAllSelected = false;
				}
			}
		}
		return isAllSelected;
	}

	/**
	 * For example, with a back entry, two marked files and one unmarked file, the count is 2.
	 */
	public int getSelectedCount(){
		int count = 0;
		if(fileList !=null){
			for(int i=0; i< fileList.size(); i++){
				if( fileList.get(i).mIsDelete && ! fileList.get(i).isBackPath){
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The all-selected flag goes through the listener's onBuffering callback.
	 */
	public void updateEditState(boolean isAllSelected){
		if(getActivity() !=null && getActivity() instanceof MineDownLoadActivity){
			((MineDownLoadActivity) getActivity()).setSelectAllChecked(isAllSelected);
		}
		if(listener != null){
			listener.onBuffering(isAllSelected);
		}
	}

	/**
	 * The listener receives the count through onProgress.
	 */
	public void updateSelectedCount(int count){
		if(getActivity() !=null && getActivity() instanceof MineDownLoadActivity){
			((MineDownLoadActivity) getActivity()).setSelectedCount(count);
		}
		if(listener != null){
			listener.onProgress(count);
		}
	}

	/**
	 * Tells the listener playback changed to false, which here closes edit mode.
	 */
	public void refreshAfterDelete(){
		if(getActivity() !=null && getActivity() instanceof MineDownLoadActivity){
			((MineDownLoadActivity) getActivity()).resetEditState();
		}
		if(listener != null){
			listener.onPlayingChanged(false);
		}
	}

	@Override
	public void onResume() {
		// Runs after onActivityCreated, so the adapter exists; it stays in the current folder and
		// picks up files added meanwhile.
		super.onResume();
		// 重新加载文件列表
		reloadFiles();
	}



	/**
	 * Cuts at the last dot, so "song.mp3" becomes "song"; with no dot, substring throws, the
	 * exception is printed and the name is returned unchanged.
	 */
	private String stripExtension(String fileName) {
		try {
			fileName = fileName.substring(0, fileName.lastIndexOf("."));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fileName;
	}

	/**
	 * Returns the name of the direct child of curPath whose absolute path equals the play URL; it
	 * is empty when curPath is a file, is unreadable or has no such child, and the last match
	 * wins.
	 */
	public String reportError(String curPath, String pAddressString) {
		Boolean isDir = false;
		String retStr = "";
		File oldfile = new File(curPath);
		File[] listFiles = null;
		if (oldfile.isFile()) {
			isDir = false;
		} else if (oldfile.isDirectory()) {
			listFiles = oldfile.listFiles();
			if (listFiles != null) {
				isDir = true;
			}
		}
		if (isDir) {
			for (int i = 0; i < listFiles.length; i++) {
				if (listFiles[i].getAbsolutePath().equals(pAddressString)) {
					retStr = listFiles[i].getName();
				}
			}

		}

		return retStr;
	}

	/**
	 * Adds up each entry's fileCount; it is 0 when the list is null or empty.
	 */
	public int getTotalFileCount() {
		int count = 0;
		if(fileList !=null && fileList.size()>0){
			for(FileData data : fileList){
				count += data.fileCount;
			}
		}
		return count;
	}
}
