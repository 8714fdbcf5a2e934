/*
 * Shows the download queue as a list with one start-all/pause-all control, an empty-state layout
 * and an edit mode for choosing and deleting tasks. Task data comes from the DownloadQueueManager
 * singleton, whose task list every method re-reads through getAllTasks instead of caching it, and
 * the selection for deletion lives in each task's mIsDelete flag. onActivityCreated must run
 * before the other methods: it builds the adapter, registers the Wi-Fi receiver and attaches
 * downloadHandler to the manager, whose messages then drive single-row or full refreshes.
 * Selection, count and delete results are reported to a hosting MineDownLoadActivity and to the
 * optional PlaybackListener.
 */
package com.chinamobile.cloudapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.downloadmanager.DownloadData;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseFragment;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The lint suppression covers the constructor that takes a listener; when the system recreates the
 * fragment it uses the empty constructor, which leaves stateListener null.
 */
@SuppressLint("ValidFragment")
public class DownLondFragment_Child2 extends BaseFragment {
	private ListView listView = null;
	public DownloadListAdapter adapter = null;
	private LinearLayout failLayout;
	private LinearLayout controlLayout;
	private ImageView controlImage;
	private TextView controlText;
    /**
     * Optional receiver of state changes; every notify method checks it for null and reports
     * through its playback-style callbacks (selection state, selected count, delete done, download
     * updates).
     */
    private PlaybackListener stateListener;
    /**
     * When true, a row tap toggles that task's mIsDelete flag instead of starting or pausing its
     * download.
     */
    private boolean editMode;//记录编辑状态

    public DownLondFragment_Child2() {
	}

	public DownLondFragment_Child2(PlaybackListener onStateChangeListener) {
		stateListener = onStateChangeListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.download_fragment_child2, null);
		listView = (ListView) v.findViewById(R.id.download_list1);
		failLayout = (LinearLayout)v.findViewById(R.id.failLayout);
		controlLayout = (LinearLayout)v.findViewById(R.id.control_layout);
		controlImage = (ImageView) v.findViewById(R.id.control_image);
		controlText = (TextView) v.findViewById(R.id.control_text);
		// Matches the all-paused label as a starting value; updateControlButton sets the real one
		// once the tasks are known.
		controlLayout.setContentDescription("开始全部下载任务");
		return v;
	}

	// 在所属的activity创立时添加该方法
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerWifiReceiver();
		DownloadQueueManager down = DownloadQueueManager.getInstance();
		ArrayList<DownloadData> task_list = down.getAllTasks();
		if(task_list.size() > 0){
			failLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
		}else{
			failLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.GONE);
		}
		adapter = new DownloadListAdapter(getActivity(), this, task_list, listView);
		listView.setAdapter(adapter);
		controlLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's meaning comes from the live task states, not from its current
				// label.
				if(isAllPaused()){//在全部暂停的情况下，点击启动下载
					// Checked before any task or label changes, so a full disk leaves everything
					// as it was.
					if(!DownloadQueueManager.hasEnoughSpace()){
	        			Toast.makeText(SolteTroApplication.mContext, "下载空间不足！", Toast.LENGTH_SHORT).show();
	        			return;
	        		}
					DownloadQueueManager down = DownloadQueueManager.getInstance();
					ArrayList<DownloadData> task_list = down.getAllTasks();
					if(task_list != null && task_list.size() > 0){
						// Only the first task is started directly, but every task, that one
						// included, is flagged waiting; with three tasks, task 0 is started and
						// tasks 0, 1 and 2 get setIsWaiting(true).
						for(int i = 0; i < task_list.size(); i++){
							DownloadData data = task_list.get(i);
							if(i == 0){
								down.startDownload(downloadHandler,data);
							}
							data.setIsWaiting(true);
						}
					}
					CommUtils.setImageResource(controlImage, R.drawable.down_start);
					controlText.setText("全部暂停");
					controlLayout.setContentDescription("暂停全部下载任务");
				}else{//在全部启动的情况下，点击停止下载
					pauseAll();
					CommUtils.setImageResource(controlImage, R.drawable.down_pause);
					controlText.setText("全部开始");
					controlLayout.setContentDescription("开始全部下载任务");
				}
				// Redraws the rows so they show the new running or waiting flags.
				adapter.notifyDataSetChanged();
			}
		});
		// Registered after the adapter exists, because handleMessage uses adapter on every
		// message.
		down.addListener(downloadHandler);
		// Tasks may already be running when the view is created, so the label is taken from their
		// state.
		updateControlButton();
	}
	
	/**
	 * With no running task, including an empty list, the control offers start-all; otherwise it
	 * offers pause-all.
	 */
	private void updateControlButton() {
		if(isAllPaused()){
			CommUtils.setImageResource(controlImage, R.drawable.down_pause);
			controlText.setText("全部开始");
			controlLayout.setContentDescription("开始全部下载任务");
		}else{
			CommUtils.setImageResource(controlImage, R.drawable.down_start);
			controlText.setText("全部暂停");
			controlLayout.setContentDescription("暂停全部下载任务");
		}
	}
	
	//编辑键被点击，设置编辑状态
	public void setEditMode(boolean isEdit){
		// Acts only on a real change. On entering edit mode (editMode still false here) all
		// selection flags are cleared first, so a new session starts with nothing selected;
		// leaving edit mode keeps the flags.
		if(editMode != isEdit){
			if(!editMode){
				setAllSelected(false);
			}
			editMode = isEdit;
			if(adapter != null){
				adapter.setEditMode(editMode);
				adapter.setItems(DownloadQueueManager.getInstance().getAllTasks());
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	//设置全选状态
	public void setAllSelected(boolean isSelected){
		// Sets or clears mIsDelete on every task, then reports the recomputed all-selected state
		// and count rather than isSelected itself; on an empty list isAllSelected is true even
		// after clearing.
		if(isSelected){
			ArrayList<DownloadData> task_list = DownloadQueueManager.getInstance().getAllTasks();
			for(DownloadData data :task_list){				
				data.mIsDelete = true;
			}
		}else{
			ArrayList<DownloadData> task_list = DownloadQueueManager.getInstance().getAllTasks();
			for(DownloadData data :task_list){				
				data.mIsDelete = false;;
			}
		}
		if(isAllSelected()){
			notifySelectAllChanged(true);
		}else{
			notifySelectAllChanged(false);
		}
		notifySelectedCountChanged(getSelectedCount());
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Only swaps the empty layout and the control; unlike refreshData it leaves the control label
	 * and the adapter's items alone.
	 */
	public void refreshEmptyState(){
		int task_count = DownloadQueueManager.getInstance().getAllTasks().size();
		if(task_count > 0){
			failLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
		}else{
			failLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.GONE);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Picks up downloads added or finished while the fragment was not visible.
		refreshData();
	}

	/**
	 * Reuses the existing adapter and hands it the current manager list, keeping the empty layout
	 * and control label in step with it.
	 */
	public void refreshData() {
		DownloadQueueManager down = DownloadQueueManager.getInstance();
		ArrayList<DownloadData> task_list = down.getAllTasks();
		if(task_list.size() > 0){
			failLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
		}else{
			failLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.GONE);
		}
		updateControlButton();
		adapter.setItems(task_list);
		// If notifying the list throws, the refresh is tried once more 1500 ms later on a new
		// Handler.
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
			// 刷新失败时延迟重试
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 1500);
		}
	}

	@Override	
	public void onDestroy() {
		System.out.println("lzf "+this.getClass().getSimpleName()+" onDestroy is called.");
		super.onDestroy();
		DownloadQueueManager down = DownloadQueueManager.getInstance();
		
		down.addListener((Handler) null);
		if (listView != null) {
			listView.setAdapter(null);
		}
		// Detaches the handler so later manager messages no longer reach this fragment.
		if(downloadHandler != null)
			down.removeListener(downloadHandler);
	}

	public void deleteSelected() {
		ArrayList<DownloadData> task_list = DownloadQueueManager.getInstance().getAllTasks();
		// Nothing selected shows a toast and no dialog; the confirm handler then re-reads the
		// list, since it may change while the dialog is open.
		if(!hasSelectedItem(task_list)){
			CommUtils.showToast(getActivity(), getActivity().getResources().getString(R.string.mypage_nodata_edit_album));
			return;
		}
		new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("是否要删除该下载").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				DownloadQueueManager down = DownloadQueueManager.getInstance();
				ArrayList<DownloadData> task_list = down.getAllTasks();
				int i = 0;
				// The index is not advanced after a removal, so if removeDownload shortens this
				// list the element that moves into slot i is checked next; e.g. flags [true, true,
				// false] remove slot 0 twice, then step past the remaining task.
				while (i < task_list.size()) {
					//停掉正在选中进行删除的下载任务
					if (task_list.get(i).mIsDelete) {	
						task_list.get(i).stop();
						down.removeDownload(i, getActivity());
						continue;
					}
					i++;
				}
				// Refreshes the list and control first, then tells the activity to leave edit
				// mode.
				refreshData();
				AppLog.showToast(getActivity(), getString(R.string.Select_Del_Success), Toast.LENGTH_LONG);
				notifyDeleteFinished();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		}).show();

	}
	
	/**
	 * Stops at the first selected task; an empty list returns false.
	 */
	private boolean hasSelectedItem(ArrayList<DownloadData> task_list){
		boolean blSelected = false;
		for (int i = 0; i < task_list.size(); i++) {
			if (task_list.get(i).mIsDelete) {
				blSelected = true;
				break;
			}
		}
		return blSelected;
	}
	
	public boolean hasDownloads(){
		ArrayList<DownloadData> task_list = DownloadQueueManager.getInstance().getAllTasks();
		if(task_list != null && task_list.size() > 0){
			return true;
		}else{
			return false;
		}
	}
	
	// 切换编辑状态
    public Boolean toggleEditMode() {
    	// Returns true only when edit mode was entered; it returns false both when leaving and
    	// when entry is refused because there are no downloads.
    	Boolean isEditEnd = false;
        if (!editMode) {
        	Boolean hasDownloads = hasDownloads();
        	if(hasDownloads){
        		setEditMode(true);
                isEditEnd = true;
        	}else{
        		Toast.makeText(getActivity(), "没有可编辑文件", Toast.LENGTH_SHORT).show();
        	}
        } else {
        	setEditMode(false);
        	isEditEnd = false;
            
        }
        return isEditEnd;
    }
    
    public boolean isEditMode(){
    	return editMode;
    }
    
    public boolean isAllSelected(){
    	// Has no early exit and starts true, so an empty list counts as all selected and a null
    	// list does not; flags [true, false, true] give false.
    	boolean blAllSelected = true;
    	ArrayList<DownloadData> task_list = DownloadQueueManager.getInstance().getAllTasks();
    	if(task_list != null){
			for(int i = 0; i < task_list.size(); i++){
				if(!task_list.get(i).mIsDelete){
					blAllSelected = false;
				}
			}    		
    	}else{
    		blAllSelected = false;
		}
    	return blAllSelected;
    }
    
    public int getSelectedCount(){
    	// Counts tasks whose mIsDelete is set, e.g. [true, false, true] gives 2; a null list gives
    	// 0.
    	int icount = 0;
    	ArrayList<DownloadData> task_list = DownloadQueueManager.getInstance().getAllTasks();
    	if(task_list != null){
			for(int i = 0; i < task_list.size(); i++){
				if(task_list.get(i).mIsDelete){
					icount++;
				}
			}    		
    	}    	
    	return icount;
    }
    
    /**
     * Updates the activity's select-all checkbox when hosted by MineDownLoadActivity and passes
     * the same value to the listener's onBuffering.
     */
    public void notifySelectAllChanged(boolean isAll) {
        if (getActivity() != null && getActivity() instanceof MineDownLoadActivity) {
        	((MineDownLoadActivity) getActivity()).setSelectAllChecked(isAll);
        }
        if (stateListener != null) {
        	stateListener.onBuffering(isAll);
        }
    }

    public void notifySelectedCountChanged(int count) {
        if (getActivity() != null && getActivity() instanceof MineDownLoadActivity) {
        	((MineDownLoadActivity) getActivity()).setSelectedCount(count);
        }
        if (stateListener != null) {
        	stateListener.onProgress(count);
        }
    }
    
    /**
     * Resets the activity's edit state and reports false through onPlayingChanged.
     */
    public void notifyDeleteFinished() {
        if (getActivity() != null && getActivity() instanceof MineDownLoadActivity) {
        	((MineDownLoadActivity) getActivity()).resetEditState();
        }
        if (stateListener != null) {
        	stateListener.onPlayingChanged(false);
        }
    }
    
    /**
     * The manager changes the task states; the adapter is redrawn afterwards so the rows match
     * them.
     */
    public void pauseAll(){
    	DownloadQueueManager down = DownloadQueueManager.getInstance();
    	down.pauseAll();
		adapter.notifyDataSetChanged();
    }
    public void notifyEditStateChanged(){
        if (stateListener != null) {
        	// Passes the inverse of editMode, so true means not editing.
        	stateListener.onPlayingChanged(!isEditMode());
        }
    }
    public void onItemSelected(int position){
    	// position indexes the manager's list, so it must follow the same order as the adapter's
    	// rows.
    	DownloadQueueManager down = DownloadQueueManager.getInstance();
    	ArrayList<DownloadData> task_list = down.getAllTasks();
		if (editMode) {
			if(task_list.get(position).mIsDelete){				
				task_list.get(position).mIsDelete = false;
			}else{
				task_list.get(position).mIsDelete = true;
				// Selecting a running task for deletion stops it at once; deselecting it again
				// does not restart it.
				if(task_list.get(position).running()){				
					task_list.get(position).stop();
				} 
			}
			if (isAllSelected()) {
				notifySelectAllChanged(true);
			} else {
				notifySelectAllChanged(false);
			}
			notifySelectedCountChanged(getSelectedCount());
		} else {
			//若任务处于非下载中的状态，点击后则启动下载任务
			if(!task_list.get(position).running())
			{
				// Only starting a download is blocked by low space; pausing a running task goes
				// ahead.
				if(!DownloadQueueManager.hasEnoughSpace()){
        			Toast.makeText(SolteTroApplication.mContext, "下载空间不足！", Toast.LENGTH_SHORT).show();
        			return;
        		}
				down.startDownload(downloadHandler,task_list.get(position));
			}else{
				down.pauseTask(task_list.get(position));
			}
		
		}
		// Every path that reaches here updates the control label and redraws the list with the
		// current task list.
		updateControlButton();
		adapter.setItems(task_list);
		adapter.notifyDataSetChanged();
    }
    
    /**
     * Returns at the first running task; an empty list counts as all paused.
     */
    public boolean isAllPaused(){
    	boolean allPaused = true;
    	DownloadQueueManager down = DownloadQueueManager.getInstance();
    	ArrayList<DownloadData> task_list = down.getAllTasks();
    	for(int i = 0; i < task_list.size(); i++){
    		DownloadData data = task_list.get(i);
    		if(data.running()){
    			allPaused = false;
    			break;
    		}
    	}
    	return allPaused;
    }
    
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Drops messages once the activity is gone or finishing, since the refresh paths use
			// its views and resources.
			if (getActivity() == null || getActivity().isFinishing())
				return;
			// Progress messages redraw one row, chosen by arg2, with the task name from obj when
			// it is a DownloadData (else an empty name); any other message triggers a full
			// refresh, tells the activity to refresh its album fragment and calls the listener's
			// onPrepared.
			if (msg.what == DownloadData.MsgWhatDownloadInfo){
				Object ob = msg.obj;
				String name = "";
				if (ob != null && ob instanceof DownloadData)
				{
					DownloadData data = (DownloadData) ob;
					name = data.name;
					
				}
				adapter.refreshItemView(msg.arg2, name);
			}else{
				refreshData();
				FragmentActivity activity = DownLondFragment_Child2.this.getActivity();
			    if (activity != null && activity instanceof MineDownLoadActivity) {
			    	((MineDownLoadActivity) activity).refreshAlbumFragment();
			    	
			    }
		        if (stateListener != null) {
		        	stateListener.onPrepared();
		        }
			}
		}
	};
	/**
	 * Asks the manager to reload its tasks, then replaces the adapter instead of reusing it; the
	 * control label is not recomputed here.
	 */
	public void reloadListData() {
		DownloadQueueManager manager = DownloadQueueManager.getInstance();
		AppLog.logTrace("down loading refreshListData1  " + manager.getAllTasks().size());
		manager.reload();
		ArrayList<DownloadData> lst = manager.getAllTasks();
		AppLog.logTrace("down loading refreshListData2 " + lst.size());
		if(lst.size() > 0){
			failLayout.setVisibility(View.GONE);
			controlLayout.setVisibility(View.VISIBLE);
		}else{
			failLayout.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.GONE);
		}
		adapter = new DownloadListAdapter(getActivity(), this, lst, listView);
		listView.setAdapter(adapter);
	}
	/**
	 * 注册监听wifi的广播接收器
	 */
	private void registerWifiReceiver() {
		// Listens only for network state changes of the Wi-Fi connection.
		IntentFilter wifiFilter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		getActivity().registerReceiver(wifiReceiver, wifiFilter);
	}

	// 取消对 wifi的监听
	private void unregisterWifiReceiver() {
		if(wifiReceiver!=null)
			getActivity().unregisterReceiver(wifiReceiver);
	}

	BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 网络状态变化
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only a disconnect acts: all downloads pause and the control switches to
				// start-all. Reconnecting does not resume them.
				if (info.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					pauseAll();
					if(controlImage != null){
						CommUtils.setImageResource(controlImage, R.drawable.down_pause);
					}
					if(controlText != null){
						controlLayout.setContentDescription("开始全部下载任务");
						controlText.setText("全部开始");
					}
				}
			}
		}
	};
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the registration in onActivityCreated; the receiver stays registered until
		// the view is destroyed.
		unregisterWifiReceiver();
	}
}
