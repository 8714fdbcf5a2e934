/*
 * Shows the MP3 files of one download folder as a list and lets the user play an entry, flip the
 * sort order, or select entries and delete them in a batch. The folder path and title come from
 * intent extras. A background thread lists the folder into fileList and rebuilds aodData from it,
 * then sends an empty message whose handler gives the new list to the adapter on the UI thread.
 * Selection is kept in each FileData's mIsDelete flag, which the row click listener, selectAll,
 * the select-all checkbox and deleteSelected all read and write. The activity listens to
 * PlayerManager from onCreate until onDestroy and redraws rows when the player reports a change.
 */
package com.chinamobile.cloudapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.GeneralBaseData;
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

public class MineDownLoadMoreActivity extends BaseSecondFragmentActivity implements PlayerManager.CollectionChangeListener {
	private ListView listView; 
	/**
	 * Each load assigns a new list here instead of filling this one, so the adapter only sees
	 * fresh data once setFiles is called with it again.
	 */
	public ArrayList<FileData> fileList = new ArrayList<FileData>();
	/**
	 * Rebuilt from fileList on every load; the order of its mList is what indexOfFile searches to
	 * find the play position.
	 */
	private AodListData aodData = new AodListData();
	public PlaybackFileAdapter adapter = null;
	private RelativeLayout editBar;
	private CheckBox selectCheck;
	private TextView selectCount;
	private Button deleteButton, cancelButton;
	private FrameLayout downMoreLayout;
	private FrameLayout intoAlbumLayout;
	private TextView orderText;
	private ImageView orderImage;
	private FrameLayout orderLayout;
	private boolean editMode = false;
	public static final String TITLE_KEY = "Title";
	public static final String FOLD_PATH_KEY = "FoldPaht";
	private String title;
	private String foldPath ="";
	private boolean ascending = true;	//false代表现在是降序，true代表现在是升序
	
	private final int LOAD_DATA_WHAT = 101;
	
	/**
	 * Any message sent here, whatever its what value, ends a background load. UI work is skipped
	 * once the activity is finishing, and the order button, which disables itself before
	 * reloading, is made clickable again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (!isFinishing()) {
				hideWaitGIF();
				orderLayout.setClickable(true);
				
				if (adapter != null) {
					adapter.setFiles(fileList);
					adapter.notifyDataSetChanged();
				}
			}
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        addHandler(handler);
        
        setContentView(R.layout.activity_downloadmore);
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
        
        // Paired with removeListener in onDestroy; between them, onStateChanged and onDataChanged
        // are called on this activity.
        PlayerManager.getInstance().addListener((PlayerManager.CollectionChangeListener) this);
        
        initTitleBar();
        initWaitGIF();
        initPlayState();
        // initViews must run before readIntentExtras, which sets descriptions on the views it
        // looks up, and readIntentExtras before initListView, which looks up album data by
        // foldPath.
        initViews();
        readIntentExtras();
        initListView();
        
        // The first load is ascending, which matches the initial value of ascending.
        loadDataAsync(true);
    }
	
	private void initListView() {
		adapter = new PlaybackFileAdapter(this, fileList);
		AlbumMessageData albumd = AlbumMessageData.getMessage(foldPath);
		
		// A folder with no album data gives null here, and then the adapter gets no keyword; an
		// empty logo is skipped too.
		if (albumd != null && !albumd.logo.equals("")) {
			adapter.setKeyword(albumd.logo);
		}
		
		listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
				ImageView imageView = (ImageView) view.findViewById(R.id.select_button);
				
				FileData file = fileList.get(pos);
				
				// In edit mode a tap toggles the entry's mIsDelete flag and its check icon instead
				// of playing it; back-path entries are ignored.
				if (editMode) {
					if (!file.isBackPath) {
						if (file.mIsDelete) {
							imageView.setVisibility(View.VISIBLE);
							CommUtils.setDrawable((View) imageView, R.drawable.page_6_12);
							file.mIsDelete = false;
						} else {
							imageView.setVisibility(View.VISIBLE);
							CommUtils.setDrawable((View) imageView, R.drawable.page_6_11);
							file.mIsDelete = true;
						}
						// Setting the checkbox fires its listener only when its state changes.
						// Unchecking it here does not clear the other selections, because that
						// listener clears only when isAllSelected is true, and it is false on this
						// branch.
						boolean b = isAllSelected();
						if (b)
							setCheckedState(true);
						else
							setCheckedState(false);
						
						setSelectedCount(getSelectedCount());
						
						adapter.setFiles(fileList);
						adapter.notifyDataSetChanged();
					}
				} else {
					if (pos < fileList.size()) {
						// The file's download record is removed before the player opens, and
						// indexOfFile turns the tapped file into its position in aodData so
						// playback starts on it.
						DownloadRecord.getInstance().removeRecord(file.filePath);
						ActivityNavigator.openPlayPageChecked(MineDownLoadMoreActivity.this, aodData, indexOfFile(file), view, true);
						
						AppLog.logTrace("download to play2 " + aodData.programName);
					} else {
						AppLog.logDebug("Magina data is empty!");
					}
				}
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// A long press only enters edit mode. Returning true consumes the event, so no
				// item click follows it.
				if (!editMode) {
					setEditMode(true);
					editBar.setVisibility(View.VISIBLE);
					setEditBtnImage(R.drawable.title_delete_btn_ok);
				}
				return true;
			}
		});
	}
	
	/**
	 * Each call starts a new thread. isPositive chooses the sort direction that is handed to
	 * listMp3Files.
	 */
	private void loadDataAsync(final boolean isPositive) {
		Thread loadThread = new Thread() {
			@Override
			public void run() {
				super.run();
				
				loadFolderData(Boolean.valueOf(isPositive));
				handler.sendEmptyMessage(LOAD_DATA_WHAT);
			}
		};
		
		loadThread.start();
	}
	
	private void reloadFolderData() {
		this.fileList = FileUtils2.listMp3Files(this.foldPath, true);
		this.aodData = AodListData.convertListData(this.fileList);
	}
	
	/**
	 * Called both on the worker thread and, after a delete, on the UI thread. Either way it
	 * replaces fileList and aodData together, so the two stay in the same order.
	 */
	private void loadFolderData(Boolean isPositive) {
		this.fileList = FileUtils2.listMp3Files(this.foldPath, isPositive);
		this.aodData = AodListData.convertListData(this.fileList);
	}
	
	/**
	 * Expects the intent to carry extras. When the title is missing, the default descriptions set
	 * in initViews stay and the title is left unchanged.
	 */
	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		this.title = bundle.getString(TITLE_KEY);
		this.foldPath = bundle.getString(FOLD_PATH_KEY);
		
		if (this.title != null) {
			downMoreLayout.setContentDescription("进入专辑" + this.title + "批量下载页面");
			intoAlbumLayout.setContentDescription("进入专辑" + this.title + "详情页面");
			selectCheck.setContentDescription("选择所有专辑" + this.title + "列表");
			setTitle(this.title);
		}
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		editBar = (RelativeLayout) findViewById(R.id.edit_bar);
		selectCheck = (CheckBox) findViewById(R.id.select_check);
		selectCount = (TextView) findViewById(R.id.select_count);
		deleteButton = (Button) findViewById(R.id.delete_btn);
		cancelButton = (Button) findViewById(R.id.cancel_btn);
		downMoreLayout = (FrameLayout) findViewById(R.id.down_more);
		downMoreLayout.setContentDescription("进入批量下载,添加更多节目");
		intoAlbumLayout = (FrameLayout) findViewById(R.id.into_album);
		intoAlbumLayout.setContentDescription("进入专辑详情");
		orderText = (TextView) findViewById(R.id.order_text);
		orderImage = (ImageView) findViewById(R.id.order_image);
		orderLayout = (FrameLayout) findViewById(R.id.orderLayout);
		
		setEditBtnImage(R.drawable.title_delete_btn);
		setContentDescription("进行批量删除");
		// The title button toggles edit mode. Leaving this way also unchecks select-all and resets
		// the counter, as exitEditMode does for the cancel button.
		setEditBtnClickListenser(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!editMode) {
					setContentDescription("退出编辑状态");
					setEditMode(true);
					editBar.setVisibility(View.VISIBLE);
					setEditBtnImage(R.drawable.title_delete_btn_ok);
				} else {
					setContentDescription("进行批量删除");
					setEditMode(false);
					editBar.setVisibility(View.GONE);
					setEditBtnImage(R.drawable.title_delete_btn);
					
					setCheckedState(false);
					
					setSelectedCount(0);
				}
			}
		});
		
		deleteButton.setContentDescription("删除所选专辑内容");
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteSelected();
			}
		});
		
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitEditMode();
			}
		});
		
		// Checking selects every entry. Unchecking clears the selection only if every entry is
		// still selected, which tells a user uncheck apart from the one the code makes after a
		// single row is deselected. Example: with three rows all selected, tapping one sets its
		// flag false, so isAllSelected is false, the box is unchecked, and the other two stay
		// selected.
		selectCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					selectCheck.setContentDescription("取消全选");
					selectAll(true);
				} else {
					if (isAllSelected()) {
						selectCheck.setContentDescription("选择所有专辑" + title + "列表");
						selectAll(false);
					}
				}
			}
		});
		
		// Opens batch download for the folder's album, or shows a toast when the folder has no
		// album data.
		downMoreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumMessageData messaged = AlbumMessageData.getMessage(foldPath);
				if (messaged != null)
					ActivityNavigator.openAlbumDownloadControl(MineDownLoadMoreActivity.this, messaged.id, messaged.url);
				else
					Toast.makeText(MineDownLoadMoreActivity.this, "此专辑不支持该功能", Toast.LENGTH_SHORT).show();
			}
		});
		
		orderLayout.setContentDescription("列表反序排列");
		// Shows the icon for the new order, disables itself, empties the visible list, shows the
		// wait animation and reloads in the opposite direction. The handler re-enables the button
		// and hides the animation when the load ends.
		orderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ascending) {
					Drawable drawable = getResources().getDrawable(R.drawable.order_true);
					// setCompoundDrawables draws nothing for a drawable without bounds, so the
					// bounds are set from its minimum size first.
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					orderText.setCompoundDrawables(drawable, null, null, null);
					orderLayout.setClickable(false);
					
					if (adapter != null) {
						fileList.clear();
						adapter.setFiles(fileList);
						adapter.notifyDataSetChanged();
					}
					showWaitGIF();
					loadDataAsync(false);
					// Flipped after the thread starts; the thread uses the value it was given, not
					// this field.
					ascending = false;	//降序
				} else {
					Drawable drawable = getResources().getDrawable(R.drawable.order_false);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					orderText.setCompoundDrawables(drawable, null, null, null);
					orderLayout.setClickable(false);
					
					if (adapter != null) {
						fileList.clear();
						adapter.setFiles(fileList);
						adapter.notifyDataSetChanged();
					}
					showWaitGIF();
					loadDataAsync(true);
					ascending = true;	//升序
				}
			}
		});
		
		intoAlbumLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlbumMessageData send_data = AlbumMessageData.getMessage(foldPath);
				if (send_data != null)
					ActivityNavigator.openAlbumById(MineDownLoadMoreActivity.this, send_data.url, send_data.id);
				else
					Toast.makeText(MineDownLoadMoreActivity.this, "此专辑不支持该功能", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Does nothing when the mode is unchanged. Selections are cleared only when entering edit
	 * mode, before the flag changes, so flags from the last session are reset at the next entry.
	 */
	public void setEditMode(boolean mode) {
		if (editMode != mode) {
			if (!editMode) {
				selectAll(false);
			}
			editMode = mode;
			adapter.setEditMode(mode);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Sets the flag on every entry, back-path ones included, then syncs the checkbox and counter.
	 * When called from the checkbox, the box is already in the target state, so setCheckedState
	 * does not fire the listener again.
	 */
	public void selectAll(boolean bFlag) {
		if (bFlag) {
			for (FileData file: fileList) {
				file.mIsDelete = true;
			}
		} else {
			for (FileData file: fileList) {
				file.mIsDelete = false;
			}
		}

		boolean b = isAllSelected();
		if (b) {
			setCheckedState(true);
		} else {
			setCheckedState(false);
		}
		
		setSelectedCount(getSelectedCount());
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 判断是否全选
	 */
	public boolean isAllSelected() {
		// An empty list gives true because the loop never runs, while a null list gives false.
		// Back-path entries are skipped, so [back path, a selected, b unselected] gives false.
		boolean b = false;
		if (fileList != null) {
			b = true;
			for (int i = 0; i < fileList.size(); ++i) {
				if (!fileList.get(i).mIsDelete && !fileList.get(i).isBackPath) {
					b = false;
				}
			}
		}
		
		return b;
	}
	
	/**
	 * 设置全选CheckBox状态
	 */
	public void setCheckedState(boolean bFlag) {
		selectCheck.setChecked(bFlag);
	}
	
	/**
	 * 设置已选数目
	 */
	public void setSelectedCount(int selectedCount) {
		selectCount.setText("已选" + selectedCount);
	}
	
	/**
	 * 获得选中的项目个数
	 */
	public int getSelectedCount() {
		// Back-path entries are not counted: a back path plus two other files, all flagged, gives
		// 2.
		int count = 0;
		
		if (fileList != null) {
			for (int i = 0; i < fileList.size(); ++i) {
				if (fileList.get(i).mIsDelete && !fileList.get(i).isBackPath) {
					++count;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Matches on url equal to filePath. If nothing matches, it returns 0, so playback starts at
	 * the first entry.
	 */
	private int indexOfFile(FileData fileData) {
    	int index = 0;
    	for (int i = 0; i < aodData.mList.size(); i++) {
    		GeneralBaseData data = aodData.mList.get(i);
    		if (data.url.equals(fileData.filePath)) {
    			index = i;
    			break;
    		}
    	}
    	
    	return index;
    }
	
	public void deleteSelected() {
		// The current list is captured so the dialog acts on the selection shown at prompt time
		// even if fileList is replaced before the user confirms.
		final ArrayList<FileData> files = fileList;
		
		boolean isSelected = hasSelectedItem(files);
		if (!isSelected) {
			return;
		}
		
		if (files.size() > 0) {
			String currentPath = PlayerManager.getInstance().getPlayUrl();
			
			boolean isRealPlay = false;
			String fileName = "";
			for (int i = 0; i < files.size(); ++i) {
				String filePath = files.get(i).filePath;
				
				// Only the first flagged file that matches the player's URL is checked. Deletion
				// is refused only while that file is playing, so a paused file can still be
				// deleted.
				if (files.get(i).mIsDelete && filePath.equals(currentPath)) {
					isRealPlay = true;
					fileName = files.get(i).fileName;
					break;
				}
			}

			if (isRealPlay && PlayerManager.getInstance().getPlayState() == PlaybackEngine.MSG_ARG2_PLAY_STATE_PLAYING) {
				Toast.makeText(this, "《"+stripExtension(fileName)+"》正在播放,请先停止播放再删除", Toast.LENGTH_SHORT).show();
				return;
			}
			
			new AlertDialog.Builder(this)
			.setTitle("提示").setMessage("确定要删除吗?")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Every flagged entry loses both its file with its info and its download
					// record.
					for (int i = 0; i < files.size(); ++i) {
						if (files.get(i).mIsDelete) {
							FileUtils2.deleteFileAndInfo(files.get(i).filePath);
							DownloadRecord.getInstance().removeRecord(files.get(i).filePath);
						}
					}
					if (files.size() != 0) {
						AppLog.showToast(MineDownLoadMoreActivity.this, getString(R.string.Select_Del_Success), Toast.LENGTH_LONG);
					}
					
					// Reloads synchronously in the current order, gives the new list to the
					// adapter and leaves edit mode.
					if (ascending) {
						loadFolderData(Boolean.valueOf(true));
					} else {
						loadFolderData(Boolean.valueOf(false));
					}
					
					adapter.setFiles(fileList);
					adapter.notifyDataSetChanged();
					
					exitEditMode();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}
	}
	
	/**
	 * Unlike getSelectedCount, this also counts flagged back-path entries.
	 */
	private boolean hasSelectedItem(ArrayList<FileData> files) {
		boolean result = false;
		
		for (int i = 0; i < files.size(); ++i) {
			if (files.get(i).mIsDelete) {
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * 退出编辑状态
	 */
	public void exitEditMode() {
		editBar.setVisibility(View.GONE);
		setEditBtnImage(R.drawable.title_delete_btn);
		setEditMode(false);
		
		setCheckedState(false);
		
		setSelectedCount(0);
	}
	
	@Override
	public void onStateChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	    
	    PlayerManager.getInstance().removeListener((PlayerManager.CollectionChangeListener) this);
	}
	
	@Override
	public void onDataChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * "a.b.mp3" gives "a.b". With no dot, lastIndexOf returns -1 and substring throws; the
	 * exception is caught and the name is returned unchanged.
	 */
	private String stripExtension(String filePath)
    {
		String fileName = filePath;
        try {
        	int extIndex = fileName.lastIndexOf(".");
        	fileName =  fileName.substring(0, extIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fileName;
    }
}
