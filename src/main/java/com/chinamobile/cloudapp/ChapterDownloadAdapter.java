/*
 * Backs a selectable list of album chapters for batch download. Each row shows a chapter's
 * metadata, a check mark, and whether the chapter is already saved or queued. Selection and
 * download state live on the ChaptersData objects themselves (isChecked, downloadState,
 * isDownload), so the rows, the select-all box and the count view all read and write the same
 * model. A row whose state is still -10 starts a ChapterDownloadTask, which resolves the state off
 * the UI thread through getDownloadState and then updates the row views it finds by tag. setPaused
 * shares one lock with those tasks so that lookups can be held back and later released.
 */
package com.chinamobile.cloudapp;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileUtils2;

import com.chinamobile.cloudapp.downloadmanager.DownloadData;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;

import java.io.File;
import java.util.ArrayList;

public class ChapterDownloadAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Source of the rows. It may be null, in which case the adapter reports zero rows and the bulk
	 * selection methods do nothing.
	 */
	private AlbumChaptersListData chaptersData;
	/**
	 * The select-all box and the count view are kept in step by the row click handler,
	 * clearSelection and updateCountView.
	 */
	private CheckBox selectAllBox;
	private TextView countView;
	/**
	 * Searched by tag in ChapterDownloadTask.updateState to find the views that currently show a
	 * given chapter.
	 */
	private ListView listView;

	public ChapterDownloadAdapter(Context context, AlbumChaptersListData chaptersData, CheckBox selectAllBox, TextView countView, ListView listView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.chaptersData = chaptersData;
		this.selectAllBox = selectAllBox;
		this.countView = countView;
		this.listView = listView;
		DownloadQueueManager.getInstance();
	}

	@Override
	public int getCount() {
		return (chaptersData != null ? chaptersData.mList.size() : 0);
	}

	@Override
	public Object getItem(int i) {
		// Returns the position itself, not the chapter; callers that need the ChaptersData must
		// index chaptersData.mList.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		ChapterDownloadViewHolder holder;// 声明一个ViewHolder对象缓存View
		ChaptersData chapter;
		if (view == null) {// 第一次获取View，没有缓存的View可用

			view = inflater.inflate(R.layout.album_download_control_item, null);
			holder = new ChapterDownloadViewHolder();

			holder.titleView = (TextView) view.findViewById(R.id.title);
			holder.downStateView = (TextView) view.findViewById(R.id.down_state);
			holder.upTimeView = (TextView) view.findViewById(R.id.up_time);
			holder.fileSizeView = (TextView) view.findViewById(R.id.file_size);
			holder.durationView = (TextView) view.findViewById(R.id.duration_time);
			holder.checkImageView = (ImageView) view.findViewById(R.id.check_image);
			holder.layoutView = (LinearLayout) view.findViewById(R.id.layout);
			view.setTag(holder);
		} else {
			holder = (ChapterDownloadViewHolder) view.getTag();
		}

		chapter = (ChaptersData) chaptersData.mList.get(position);
		holder.titleView.setText(chapter.name);
		holder.fileSizeView.setText(chapter.size);
		// An empty formatted time hides the upload-time view. Otherwise the view is made visible
		// again, because a recycled row may still be GONE from the chapter it showed before.
		if (CommUtils.formatTime(chapter.uptime, context).equals("")) {
			holder.upTimeView.setVisibility(View.GONE);
		} else {
			holder.upTimeView.setVisibility(View.VISIBLE);
			holder.upTimeView.setText(CommUtils.formatTime(chapter.uptime, context) + "");
		}
		holder.durationView.setText(CommUtils.formatDuration(chapter.duration));
		holder.downStateView.setTag(chapter.url); // 以url设置tag，方便下载状态查询后查找更新
		holder.checkImageView.setTag(chapter.url + "img"); // 以url设置tag，方便下载状态查询后查找更新
		if (chapter.isChecked)
			CommUtils.setImageRes(holder.checkImageView, R.drawable.comm_checkbox_checked);
		else
			CommUtils.setImageRes(holder.checkImageView, R.drawable.comm_checkbox_unchecked);

		// -10 表示状态尚未查询；0、1、2 表示已在下载队列中
		if (chapter.downloadState == -10) {
			if (chapter.isChecked) {
				holder.layoutView.setContentDescription("" + chapter.name);
			} else {
				holder.layoutView.setContentDescription("" + chapter.name);
			}
			holder.downStateView.setText("");
			try {
				// The state lookup runs off the UI thread. If execute throws, the error is printed
				// and the state stays -10, so the next bind starts another lookup; a lookup that
				// itself returns -10 is likewise repeated on every bind.
				ChapterDownloadTask task = new ChapterDownloadTask(context, chapter, listView);
				task.execute((Void) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (chapter.downloadState == 0) {
			if (!chapter.isChecked)
				holder.layoutView.setContentDescription(chapter.name + "已加入下载队列,无法再添加下载");
			holder.downStateView.setText("已加入下载队列");
			// Queued rows get the disabled check image, overriding the checked or unchecked image
			// set just above.
			CommUtils.setImageRes(holder.checkImageView, R.drawable.comm_checkbox_unenable);

		} else if (chapter.downloadState == 1) {
			holder.downStateView.setText("已加入下载队列");
			if (!chapter.isChecked)
				holder.layoutView.setContentDescription(chapter.name + "已加入下载队列,无法再添加下载");
			CommUtils.setImageRes(holder.checkImageView, R.drawable.comm_checkbox_unenable);
		} else if (chapter.downloadState == 2) {
			holder.downStateView.setText("已加入下载队列");
			if (!chapter.isChecked)
				holder.layoutView.setContentDescription(chapter.name + "已加入下载队列,无法再添加下载");
			CommUtils.setImageRes(holder.checkImageView, R.drawable.comm_checkbox_unenable);
		} else {
			if (chapter.isChecked) {
				holder.layoutView.setContentDescription("" + chapter.name);
			} else {
				holder.layoutView.setContentDescription("" + chapter.name);
			}
			// Any other state, for example -1, shows the chapter size in the status slot.
			holder.downStateView.setText(chapter.size);
		}

		holder.layoutView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Chapters in states 0, 1 or 2 cannot be selected: the click clears isChecked
				// instead of toggling it and only shows a toast.
				if (chapter.downloadState == 0 || chapter.downloadState == 1 || chapter.downloadState == 2) {
					chapter.isChecked = false;
					Toast.makeText(context, "此章节已下载", Toast.LENGTH_SHORT).show();
				} else {
					// Toggles the row, refreshes the count and the rows, then recomputes the
					// select-all box. isAllChecked may resolve pending states on this thread as
					// part of that.
					toggleChecked(position);
					updateCountView();
					notifyDataSetChanged();
					if (isAllChecked())
						selectAllBox.setChecked(true);
					else
						selectAllBox.setChecked(false);
				}
			}
		});
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/** 全选/全不选 **/
	public void selectAll(boolean isSelectAll) {
		// Resolves any pending -10 state synchronously so that queued chapters are skipped. For
		// example, with three chapters where one resolves to 1, selectAll(true) checks the other
		// two and marks the third isDownload. This method neither notifies the list nor updates
		// the count view.
		if (chaptersData != null && chaptersData.mList.size() > 0) {
			for (int i = 0; i < chaptersData.mList.size(); i++) {
				ChaptersData chapter = (ChaptersData) chaptersData.mList.get(i);
				if (chapter.downloadState == -10) {
					chapter.downloadState = getDownloadState(chapter);
					// States 0, 1 and 2 mark the chapter as already downloaded, and isAllChecked
					// treats such a chapter like a checked row.
					if (chapter.downloadState != -1 && chapter.downloadState != -10)
						chapter.isDownload = true;
				}
				if (isSelectAll) {
					if (chapter.downloadState != 0 && chapter.downloadState != 1 && chapter.downloadState != 2)
						chapter.isChecked = true;
				} else
					chapter.isChecked = false;
			}
		}
	}

	/** 判断是否全选中，为全选按钮的状态提供判断 */
	public boolean isAllChecked() {
		// A chapter counts as covered if it is checked or already downloaded. The first uncovered
		// chapter returns false. A null or empty list also returns false, so the select-all box
		// stays off when there is nothing to select.
		if (chaptersData != null && chaptersData.mList.size() > 0) {
			for (int i = 0; i < chaptersData.mList.size(); i++) {
				ChaptersData chapter = (ChaptersData) chaptersData.mList.get(i);
				if (chapter.downloadState == -10) {
					chapter.downloadState = getDownloadState(chapter);
					if (chapter.downloadState != -1 && chapter.downloadState != -10)
						chapter.isDownload = true;
				}
				if (!chapter.isChecked && !chapter.isDownload)
					return false;
			}
			return true;
		}
		return false;
	}

	/** 切换单个条目的选中状态 */
	public void toggleChecked(int position) {
		// No bounds or null check is made; position must be a valid index into chaptersData.mList.
		ChaptersData chapter = (ChaptersData) chaptersData.mList.get(position);
		chapter.isChecked = !chapter.isChecked;
	}

	/** 得到item的选中状态 */
	public ArrayList<Boolean> getCheckedStates() {
		// Holds one entry per chapter, in list order; the list is empty when the data is null or
		// has no chapters.
		ArrayList<Boolean> states = new ArrayList<Boolean>();
		if (chaptersData != null && chaptersData.mList.size() > 0) {
			for (int i = 0; i < chaptersData.mList.size(); i++) {
				ChaptersData chapter = (ChaptersData) chaptersData.mList.get(i);
				states.add(chapter.isChecked);
			}
		}
		return states;
	}

	/** 清空已选节目 **/
	public void clearSelection() {
		// Unlike selectAll, this also updates the count and unchecks the select-all box, but it
		// does not call notifyDataSetChanged.
		if (chaptersData != null && chaptersData.mList.size() > 0) {
			for (int i = 0; i < chaptersData.mList.size(); i++) {
				ChaptersData chapter = (ChaptersData) chaptersData.mList.get(i);
				chapter.isChecked = false;
			}
		}
		updateCountView();
		selectAllBox.setChecked(false);
	}

	/** 获得已选节目数 **/
	public int getCheckedCount() {
		// Counts only checked chapters; queued chapters are unchecked by the click handler and so
		// are not counted.
		int result = 0;
		if (chaptersData != null && chaptersData.mList.size() > 0) {
			for (int i = 0; i < chaptersData.mList.size(); i++) {
				ChaptersData chapter = (ChaptersData) chaptersData.mList.get(i);
				if (chapter.isChecked) {
					result++;
				}
			}
		}
		return result;
	}

	/** 更新已选节目数 **/
	public void updateCountView() {
		countView.setText(getCheckedCount() + "");
	}

	/**
	 * Returns 0 when a file whose name exactly matches the chapter name exists anywhere under the
	 * download folder. Otherwise it looks up the chapter's url in the download queue: 1 if that
	 * task is running, 2 if it is not, and -10 if the queue list is null or has no match. If
	 * several tasks match, the last one decides. All file and queue work happens on the calling
	 * thread.
	 */
	public int getDownloadState(ChaptersData data) {
		int state = 0;
		if (!containsFile(data.name + "", FileUtils2.getDownloadFolder())) {
			ArrayList<DownloadData> list = DownloadQueueManager.getInstance().getAllTasks();
			if (list == null)
				return -10;
			state = -10;
			for (int i = 0; i < list.size(); i++) {
				DownloadData downloadData = list.get(i);
				if (downloadData.url.equals(data.url)) {
					if (downloadData.running()) {
						state = 1;
					} else {
						state = 2;
					}
				}
			}
		}
		return state;
	}

	/**
	 * Searches dir and all its subdirectories depth-first for an exact name match and returns at
	 * the first hit. A missing or unlistable directory makes listFiles return null, which counts
	 * as not found.
	 */
	private boolean containsFile(String filename, String dir) {
		boolean iscontainFile = false;
		File file = null;
		file = new File(dir);
		File[] files = file.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					iscontainFile = containsFile(filename, files[i].getPath());
					if (iscontainFile)
						return true;
				} else {
					if (files[i].getName().equals(filename))
						return true;
				}
			}
		}
		return iscontainFile;
	}

	/**
	 * Caches a row's child views in the view tag so that recycled rows skip findViewById.
	 */
	private class ChapterDownloadViewHolder {
		TextView titleView;
		TextView downStateView;
		TextView upTimeView;
		TextView fileSizeView;
		TextView durationView;
		ImageView checkImageView;
		LinearLayout layoutView;
	}

	/**
	 * lock and paused are shared by every ChapterDownloadTask of this adapter; each task waits on
	 * lock while paused is true.
	 */
	private final Object lock = new Object();
	private boolean paused = false;

	/**
	 * Setting false wakes all waiting tasks so they go on to their lookups; setting true only
	 * holds back tasks that have not yet passed their wait loop.
	 */
	public void setPaused(boolean _paused) {
		synchronized (lock) {
			paused = _paused;

			if (!paused) {
				lock.notifyAll();
			}
		}
	}

	class ChapterDownloadTask extends AsyncTask<Void, Integer, Integer> {

		private Context context;
		private ChaptersData chapter;
		private ListView listView;

		ChapterDownloadTask(Context context, ChaptersData chapter, ListView listView) {

			this.context = context;
			this.chapter = chapter;
			this.listView = listView;
		}

		/**
		 * Stays in the wait loop while paused and leaves early if the task is cancelled. An
		 * interrupt, such as one from cancel(true), is swallowed and the loop rechecks both
		 * conditions.
		 */
		protected Integer waitThenGetState(Void... arg0) {
			synchronized (lock) {
				while (paused && !isCancelled()) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
			return getDownloadState(chapter);
		}

		/**
		 * Wakes the other tasks blocked on the lock so that they recheck their conditions.
		 */
		protected void onCancelledState(Integer result) {
			super.onCancelled(result);
			synchronized (lock) {
				lock.notifyAll();
			}
		}

		/**
		 * Runs on the UI thread via onPostExecute. It stores the state on the chapter, then
		 * updates only views whose tags still carry this chapter's url. If the row was recycled
		 * for another chapter, the lookup misses and only the model changes; -10 and unlisted
		 * values also change only the model.
		 */
		protected void updateState(Integer downloadState) {
			chapter.downloadState = downloadState;
			TextView downStateView = (TextView) listView.findViewWithTag(chapter.url);
			ImageView checkImage = (ImageView) listView.findViewWithTag(chapter.url + "img");
			if (downStateView != null) {
				switch (downloadState) {
				case -1:
					downStateView.setText(chapter.size);
					break;
				case 0:
					downStateView.setText("已加入下载队列");
					// isDownload is what lets isAllChecked treat this queued chapter as covered.
					chapter.isDownload = true;
					if (checkImage != null)
						CommUtils.setImageRes(checkImage, R.drawable.comm_checkbox_unenable);
					break;
				case 1:
					downStateView.setText("已加入下载队列");
					chapter.isDownload = true;
					if (checkImage != null)
						CommUtils.setImageRes(checkImage, R.drawable.comm_checkbox_unenable);
					break;
				case 2:
					downStateView.setText("已加入下载队列");
					chapter.isDownload = true;
					if (checkImage != null)
						CommUtils.setImageRes(checkImage, R.drawable.comm_checkbox_unenable);
					break;
				default:
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Integer doInBackground(Void... params) {
			return waitThenGetState(params);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			onProgress(values);
		}

		@Override
		protected void onPostExecute(final Integer downloadState) {
			updateState(downloadState);
		}

		@Override
		protected void onCancelled(Integer result) {
			onCancelledState(result);
		}

		protected void onProgress(Integer... values) {
		}
	}
}
