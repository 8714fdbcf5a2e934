/*
 * Lists the files that FileUtils2.listAacFiles finds in a folder named by the launching intent,
 * opens a tapped file in the play page, and lets the user select files and delete them in batches.
 * onCreate wires the views, reads the intent, builds the adapter, then loads the list on a worker
 * thread, whose handler message pushes the new fileList into the adapter. Selection state lives in
 * each FileData's mIsDelete flag, which is read by the select-all checkbox, the count label and
 * deleteSelected. PlayerManager callbacks redraw the list when player data or state change.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RecordListData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AlbumMessageData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadRecord;
import cn.soltetro.utils.FileData;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

import java.util.ArrayList;

public class MineProgramDownLoadMoreActivity extends BaseSecondFragmentActivity implements PlayerManager.CollectionChangeListener {
	private ListView listView;
	private RelativeLayout editBar;
	private CheckBox selectCheck;
	private TextView selectCountView;
	private Button deleteButton;
	private Button cancelButton;

	/**
	 * Replaced as a whole by loadPlaylist, and the adapter keeps its old reference, so every
	 * reload must be followed by adapter.setFiles.
	 */
	public ArrayList<FileData> fileList = new ArrayList<FileData>();
	/**
	 * Built from fileList on each load and passed to the play page; indexOfFile maps a tapped file
	 * to its position here.
	 */
	private RecordListData recordList = new RecordListData();
	public PlaybackFileAdapter adapter = null;
	/**
	 * While true, item taps toggle selection instead of playing.
	 */
	private boolean editMode = false;

	private String foldPath = "";
	private String title = "";

	public static final String EXTRA_FOLD_PATH = "FoldPaht";
	public static final String EXTRA_TITLE = "Title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.logElapsed("playback oncreate");
		super.onCreate(savedInstanceState);
		addHandler(handler);
		setContentView(R.layout.activity_downloadmore_program);

		mCurActivityHideMenu.add(R.id.menu_download_manager);
		mCurActivityHideMenu.add(R.id.menu_account);
		mCurActivityHideMenu.add(R.id.menu_my_integral);
		
		// Removed again in onDestroy; until then onDataChanged and onStateChanged redraw the list.
		PlayerManager.getInstance().addListener(this);

		initTitleBar();
		initWaitGIF();
		initPlayState();
		// Order matters: readIntentExtras writes to selectCheck, so views must exist first, and
		// setupListView reads foldPath, so extras must be read before it.
		initViews();
		readIntentExtras();
		setupListView();
		loadDataInBackground(true);
	}

	private void setupListView() {
		adapter = new PlaybackFileAdapter(this, fileList);
		// A non-empty album logo becomes the adapter's keyword.
		AlbumMessageData data = AlbumMessageData.getMessage(foldPath);
		if (data != null && !TextUtils.isEmpty(data.logo)) {
			adapter.setKeyword(data.logo);
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView select = (ImageView) view.findViewById(R.id.select_button);
				FileData model = fileList.get(position);
				if (editMode) {
					// Back-path entries can never be selected, and isAllSelected and countSelected
					// ignore them as well.
					if (!model.isBackPath) {
						if (!model.mIsDelete) {
							select.setVisibility(View.VISIBLE);
							CommUtils.setViewImage((View) select, R.drawable.page_6_11);
							model.mIsDelete = true;
						} else {
							select.setVisibility(View.VISIBLE);
							CommUtils.setViewImage((View) select, R.drawable.page_6_12);
							model.mIsDelete = false;
						}
						// setChecked(false) fires the checkbox listener, but that listener clears
						// all flags only when everything is selected, so deselecting one item
						// keeps the others selected.
						if (isAllSelected()) {
							setSelectAllChecked(true);
						} else {
							setSelectAllChecked(false);
						}
						updateSelectedCount(countSelected());
						adapter.setFiles(fileList);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (position < fileList.size()) {
						// The play index comes from indexOfFile, which matches by name against
						// recordList, not from the list position.
						DownloadRecord.getInstance().removeRecord(model.filePath);
						ActivityNavigator.openPlayPageChecked(MineProgramDownLoadMoreActivity.this, recordList, indexOfFile(model), view, true);
					} else {
						AppLog.logDebug("Magina data is empty!");
					}
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Unlike the title button, a long press enters edit mode even on an empty list and
				// leaves the content description unchanged; returning true consumes the press so
				// no click follows.
				if (!editMode) {
					setEditMode(true);
					editBar.setVisibility(View.VISIBLE);
					mDelTextView.setText("取消");
				}
				return true;
			}
		});
	}

	private final int loadMessageId = 101;
	/**
	 * Built with the activity on the main thread, so handleMessage runs on the UI thread; it does
	 * nothing once the activity is finishing.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isFinishing()) {
				hideWaitGIF();

				if (adapter != null) {
					adapter.setFiles(fileList);// 在完成load数据后，这里就得setFiles到adapter，否则两者相互独立。
					adapter.notifyDataSetChanged();
				}
			}

		}
	};

	/**
	 * The worker thread only swaps fileList and recordList; the UI sees the new list after the
	 * handler's setFiles call.
	 */
	private void loadDataInBackground(final boolean bShowInitalInformation) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				AppLog.logElapsed("playback initdata start");
				loadPlaylist(bShowInitalInformation);
				AppLog.logElapsed("playback initdata end");
				handler.sendEmptyMessage(loadMessageId);

			}
		}.start();
	}

	/**
	 * Same as loadPlaylist(true) without the timing logs.
	 */
	private void loadAllPlaylist() {
		fileList = FileUtils2.listAacFiles(foldPath, true);
		recordList = AodListData.convertRecordListData(fileList);
	}

	private void loadPlaylist(Boolean bShowInitalInformation) {
		AppLog.logElapsed("playback getPlist start");
		fileList = FileUtils2.listAacFiles(foldPath, bShowInitalInformation);
		AppLog.logElapsed("playback getPlist end , get recordlist start");
		recordList = AodListData.convertRecordListData(fileList);
		AppLog.logElapsed("playback get recordlist end");
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; if EXTRA_FOLD_PATH is missing, foldPath becomes null.
		title = extras.getString(EXTRA_TITLE);
		foldPath = extras.getString(EXTRA_FOLD_PATH);
		if (title != null) {
			selectCheck.setContentDescription("选择所有专辑" + title + "列表");
			setTitle(title);
		}
	}

	private void initViews() {
		mRight2Btn.setVisibility(View.GONE);

		listView = (ListView) findViewById(R.id.listView);
		editBar = (RelativeLayout) findViewById(R.id.edit_bar);
		selectCheck = (CheckBox) findViewById(R.id.select_check);
		selectCountView = (TextView) findViewById(R.id.select_count);
		deleteButton = (Button) findViewById(R.id.delete_btn);
		// The cancel button is hidden, and the delete button is aligned to the right to take its
		// place.
		findViewById(R.id.cancel_btn).setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		deleteButton.setLayoutParams(layoutParams);
		
		setContentDescription("进行批量删除");
		mDelTextView.setVisibility(View.VISIBLE);
		mRight1Btn.setVisibility(View.GONE);
		mDelTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!editMode) {// 现在状态为非编辑模式
					// With an empty list, the user gets a toast instead of entering edit mode.
					if (fileList.size() <= 0) {
						CommUtils.showToastRes(MineProgramDownLoadMoreActivity.this, R.string.no_edit_file);
					} else {
						setEditMode(true);
						MineProgramDownLoadMoreActivity.this.setContentDescription("退出编辑状态");
						editBar.setVisibility(View.VISIBLE);
						mDelTextView.setText("取消");
					}
				} else {// 如果现在的状态为编辑模式
					setEditMode(false);
					MineProgramDownLoadMoreActivity.this.setContentDescription("进行批量删除");
					editBar.setVisibility(View.GONE);
					mDelTextView.setText("删除");
					setSelectAllChecked(false);
					updateSelectedCount(0);
				}
			}
		});

		deleteButton.setContentDescription("删除所选回播列表");
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});

		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking selects every entry; unchecking clears them only when all were
				// selected, which keeps single deselections from wiping the rest.
				if (isChecked) {
					selectCheck.setContentDescription("取消全选");
					selectAll(true);
				} else if (isAllSelected()) {
					selectCheck.setContentDescription("选择所有电台" + title + "回播列表");
					selectAll(false);
				}
			}
		});
	}

	/**
	 * Acts only on a real change; on entry (editMode still false) old selections are cleared
	 * first, so flags from an earlier session do not carry over.
	 */
	public void setEditMode(boolean bBatchDel) {
		if (editMode != bBatchDel) {
			if (!editMode) {
				selectAll(false);
			}
			this.editMode = bBatchDel;
			adapter.setEditMode(bBatchDel);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Flags every entry, back paths included, then resyncs the checkbox and the count label, whose
	 * count excludes back paths.
	 */
	public void selectAll(boolean isSelect) {
		if (isSelect) {
			for (FileData model : fileList) {
				model.mIsDelete = true;
			}
		} else {
			for (FileData model : fileList) {
				model.mIsDelete = false;
			}
		}

		if (isAllSelected()) {
			setSelectAllChecked(true);
		} else {
			setSelectAllChecked(false);
		}
		updateSelectedCount(countSelected());
		adapter.notifyDataSetChanged();
	}

	/**
	 * Empty list yields true. Example: two selected files plus one unselected back-path entry
	 * gives true.
	 */
	public boolean isAllSelected() {
		boolean isAllSelect = false;
		if (fileList != null) {
			isAllSelect = true;
			for (int i = 0; i < fileList.size(); i++) {
				if (!fileList.get(i).mIsDelete && !fileList.get(i).isBackPath) {
					isAllSelect = false;
				}
			}
		}
		return isAllSelect;
	}

	public void setSelectAllChecked(boolean isChecked) {
		selectCheck.setChecked(isChecked);
	}

	public void updateSelectedCount(int count) {
		selectCountView.setText("已选" + count);
	}

	/**
	 * Example: three entries flagged, one of them a back path, gives 2.
	 */
	public int countSelected() {
		int count = 0;
		if (fileList != null) {
			for (int i = 0; i < fileList.size(); i++) {
				if (fileList.get(i).mIsDelete && !fileList.get(i).isBackPath) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Matches record url against fileName; with no match it returns 0, so the first record opens.
	 */
	private int indexOfFile(FileData model) {
		int index = 0;

		for (int i = 0; i < recordList.mList.size(); i++) {
			if (recordList.mList.get(i).url.equals(model.fileName)) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Flow: return if nothing is flagged, refuse if a flagged file is the one now playing,
	 * otherwise confirm, delete, reload and leave edit mode.
	 */
	public void deleteSelected() {
		final ArrayList<FileData> files = fileList;
		if (!hasSelected(files))
			return;
		if (files.size() > 0) {
			String path = PlayerManager.getInstance().getPlayUrl();
			String filename = "";
			boolean isPlaying = false;
			for (int i = 0; i < files.size(); i++) {
				String fPath = files.get(i).filePath;
				// Only the first flagged file whose path equals the current play URL is checked,
				// and the whole deletion is refused only if the player state is playing.
				if (files.get(i).mIsDelete && fPath.equals(path)) {
					filename = files.get(i).fileName;
					isPlaying = true;
					break;

				}
			}
			// 4 表示正在播放
			if (isPlaying && PlayerManager.getInstance().getPlayState() == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING) {
				String toastMsg = "《" + stripExtension(filename) + "》正在播放,请先停止播放再删除";
				Toast.makeText(this, toastMsg, Toast.LENGTH_SHORT).show();
				return;
			}

			// files keeps the list captured before the dialog opened, so deletions apply to that
			// list even though loadPlaylist later replaces fileList.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要删除吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					for (int i = 0; i < files.size(); i++) {
						if (files.get(i).mIsDelete) {
							// Each flagged file loses both its file data and its download record.
							FileUtils2.deleteFileAndInfo(files.get(i).filePath);
							DownloadRecord.getInstance().removeRecord(files.get(i).filePath);
						}
					}
					if (files.size() != 0) {
						AppLog.showToast(MineProgramDownLoadMoreActivity.this, getString(R.string.Select_Del_Success), 1);
					}
					// This reload runs on the UI thread, so the list is current before setFiles
					// and exitEditMode run.
					loadPlaylist(true);
					adapter.setFiles(fileList);
					adapter.notifyDataSetChanged();
					exitEditMode();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}

	/**
	 * Unlike countSelected, this does not skip back-path entries.
	 */
	private boolean hasSelected(ArrayList<FileData> files) {
		int i = 0;
		boolean hasSelected = false;
		for (; i < files.size(); i++) {
			if (files.get(i).mIsDelete) {
				hasSelected = true;
				break;
			}
		}
		return hasSelected;
	}

	/**
	 * Does the same as the title button's cancel branch, except that it leaves the content
	 * description unchanged.
	 */
	public void exitEditMode() {
		editBar.setVisibility(View.GONE);
		mDelTextView.setText("删除");
		setEditMode(false);
		setSelectAllChecked(false);
		updateSelectedCount(0);
	}

	@Override
	public void onDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		PlayerManager.getInstance().removeListener(this);
	}

	@Override
	public void onStateChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Example: "song.aac" becomes "song". With no dot, lastIndexOf gives -1, substring throws, and
	 * the name comes back unchanged; a null name also comes back as null.
	 */
	private String stripExtension(String name) {
		try {
			name = name.substring(0, name.lastIndexOf("."));// 去掉扩展名
		} catch (Exception e) {
			e.printStackTrace();
		}
		return name;
	}
}
