/*
 * Runs the download queue. allTasks is the full task list, saved to "down.cnf" after every change.
 * downloadingList is the subset currently started, capped at maxConcurrent. refreshQueue drops
 * tasks that have stopped running, promotes tasks flagged waiting in list order, and starts them
 * through startDownloads. Tasks report back through downloadHandler, which frees their slot, saves
 * the list and forwards copies of the message to registered listener Handlers. One instance lives
 * in SolteTroApplication.gDownloadManager; it is built through getInstance and replaced through
 * setInstance.
 */
package com.chinamobile.cloudapp.downloadmanager;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DownloadPathConfig;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.PlaybackEngine;
import cn.soltetro.utils.SerializationUtil;
import cn.soltetro.utils.ToDownloadData;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class DownloadQueueManager {
	/**
	 * 3 × 10 × 1024 × 1024 = 31,457,280 bytes; hasEnoughSpace requires strictly more than this.
	 */
	private final static int MIN_FREE_SPACE = 3 * 10 * 1024 * 1024;//30M
	
	/**
	 * Insertion order matters: removeDownload indexes into it, and refreshQueue promotes waiting
	 * tasks in this order.
	 */
	private ArrayList<DownloadData> allTasks = new ArrayList<DownloadData>();
	
	public  ArrayList<DownloadData> downloadingList = new ArrayList<DownloadData>();
	/**
	 * With 1, only one task downloads at a time, and startDownload pre-empts the running one.
	 */
	private int maxConcurrent = 1;
	private ArrayList<Handler> listeners = new ArrayList<Handler>();
	private Handler mainHandler;
	private PlaybackEngine playbackEngine = new PlaybackEngine();
	/**
	 * With 0, a progress message is forwarded and saved whenever at least 1 ms has passed since
	 * the last forward.
	 */
	private static int refreshInterval = 0;
	private long lastUpdateTime = 0;
	/**
	 * Field initializers run before the constructor body, so configPath and downloadHandler
	 * already exist when the constructor loads and starts tasks.
	 */
	private String configPath = getConfigDir() + "down.cnf";
	
	public void addListener(Handler handler){
		// The same Handler is registered only once, so it never receives duplicate copies.
		if(!listeners.contains(handler)){
			listeners.add(handler);
		}
	}
	
	public void removeListener(Handler handler){
		if(listeners.contains(handler)){
			listeners.remove(handler);
		}
	}
	
	public static DownloadQueueManager getInstance(){
		if(SolteTroApplication.gDownloadManager == null){
			SolteTroApplication.gDownloadManager = new DownloadQueueManager();
		} 		  
		return SolteTroApplication.gDownloadManager;
	}
	
	public DownloadQueueManager(){
		// The saved list may be absent, and the null case is handled next.
		allTasks = (ArrayList<DownloadData>) SerializationUtil.readObjectFromFile(configPath);
		if(null == allTasks){
			allTasks = new ArrayList<DownloadData>();
		}
		// Tasks whose folders were deleted are dropped before running ones are re-queued and
		// started. The pruned list is written out by the next save.
		removeMissingFiles();
		resumeRunning();
		startDownloads();
	}
	
	
	
	private void removeTask(DownloadData task){
		AppLog.logDebug("DownloadManager.remove");
		for(int i = 0; i < allTasks.size(); i ++){
			if(allTasks.get(i).equals(task)){
				AppLog.logDebug("DownloadManager.remove i: " + i);
				allTasks.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Each listener gets its own Message copying what, arg1, arg2 and obj, because one Message
	 * can't be queued twice. isSizeChange is -1 on completion and 1 on progress.
	 */
	protected void notifyHandlers(Message msg, int isSizeChange) {
		if (listeners != null && listeners.size() > 0) {
			for (Handler hanlder : listeners) {
				if (hanlder != null) {
					Message newMsg = hanlder.obtainMessage(msg.what,
							msg.arg1, msg.arg2);
					newMsg.obj = msg.obj;
					Bundle mBundle = new Bundle();
					mBundle.putInt("isSizeChange", isSizeChange);
					newMsg.setData(mBundle);
					hanlder.sendMessage(newMsg);
				}
			}
		}
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the manager, so
	 * construction must happen on a thread that has one.
	 */
	private Handler downloadHandler = new Handler(){
	    @Override
		public void handleMessage(Message msg) {
	    	switch(msg.what){
	    	case DownloadData.MsgWhatCompleted:
	    		// task finished: drop it from the queue and start the next one
	    		DownloadData task1 = (DownloadData)msg.obj;
	    		// The finished task leaves allTasks and the saved list before its slot is freed,
	    		// so refreshQueue can promote the next waiting task into that slot.
	    		removeTask(task1);
	    		SerializationUtil.writeObjectToFile(allTasks, configPath);
	    		if(downloadingList.contains(task1)){
	    			downloadingList.remove(task1);
	    		}
	    		refreshQueue();
	    		lastUpdateTime = System.currentTimeMillis();
	    		notifyHandlers(msg, -1);
	    		break;
	    	// Unlike completion, a failure does not call refreshQueue, so waiting tasks stay
	    	// queued until a later refresh.
	    	case DownloadData.MsgWhatFailed:
	    		DownloadData task2 = (DownloadData)msg.obj;
	    		if(downloadingList.contains(task2)){
	    			downloadingList.remove(task2);
	    		}
	    		SerializationUtil.writeObjectToFile(allTasks, configPath);
	    		break;
	    	case DownloadData.MsgWhatDownloadInfo:
	    		// progress update, throttled by refreshInterval
				if (System.currentTimeMillis() - lastUpdateTime > refreshInterval) {
					notifyHandlers(msg, 1);
					SerializationUtil.writeObjectToFile(allTasks, configPath);
					lastUpdateTime = System.currentTimeMillis();
				}
				break;
	    	case DownloadData.MsgWhatStoped:
	    		DownloadData task3 = (DownloadData)msg.obj;
	    		if(downloadingList.contains(task3)){
	    			downloadingList.remove(task3);
	    		}
	    		SerializationUtil.writeObjectToFile(allTasks, configPath);
	    		break;
	    	case DownloadData.MsgWhatGetFileLengthFailed:
	    		SerializationUtil.writeObjectToFile(allTasks, configPath);
	    		break;
			// pauseAll clears every waiting flag, so nothing restarts until the user starts a task
			// again.
			case DownloadData.MsgWhatNOSpage:
				Toast.makeText(SolteTroApplication.mContext, "下载空间不足！", Toast.LENGTH_SHORT).show();
				pauseAll();
				break;
	    	}
		}        
    };
    
    public static void setInstance(DownloadQueueManager instance){
    	// Passing null while an instance exists stops and saves every task first. The next
    	// getInstance then rebuilds from the saved file.
    	if(SolteTroApplication.gDownloadManager != null && instance == null){
    		SolteTroApplication.gDownloadManager.stopAllAndSave();
    	}
    	SolteTroApplication.gDownloadManager = instance;
    }
    
    private void stopAllAndSave(){
    	for(int i = 0; i < allTasks.size(); i ++){
    		allTasks.get(i).stop();
    		allTasks.get(i).setIsWaiting(false);
    	}
    	SerializationUtil.writeObjectToFile(allTasks, configPath);
    }
	
	/**
	 * The config path is recomputed because the download path may have changed since construction.
	 */
	public void reload(){
		configPath = getConfigDir() + "down.cnf";
		allTasks.clear();
		allTasks =  (ArrayList<DownloadData>) SerializationUtil.readObjectFromFile(configPath);
		if(null == allTasks){
			allTasks = new ArrayList<DownloadData>();
		}
		removeMissingFiles();
		resumeRunning();
		startDownloads();
	}
	
	private void removeMissingFiles(){
		Iterator<DownloadData> it = allTasks.iterator();
		String secondFolder;
		while(it.hasNext()){
			DownloadData task = it.next();
			// Type 2 tasks live under the program folder and all others under the download folder.
			// A task whose folder is gone is removed.
			if(task.type == 2){
				secondFolder = FileUtils2.getDownloadProgramFolder() + task.saveFloder;
				File folder = new File(secondFolder);
				if(!folder.exists()){
					it.remove();
				}
			}else{
				secondFolder = FileUtils2.getDownloadFolder() + task.saveFloder;
				File folder2 = new File(secondFolder);
				if(!folder2.exists()){
					it.remove();
				}
			}
		}
	}
	
	public void resumeRunning(){	
		for(int i = 0; i < allTasks.size(); i ++){
			// Only tasks that report running are re-queued, up to maxConcurrent, and their waiting
			// flag is cleared.
			if(allTasks.get(i).running()){
				allTasks.get(i).setIsWaiting(false);
				downloadingList.add(allTasks.get(i));
				if(downloadingList.size() == maxConcurrent){
					break;
				}
			}
		}
	}
	

	public void startDownloads(){
		// Below the free-space threshold nothing starts, but the tasks stay in downloadingList.
		if(hasEnoughSpace()){
			for(DownloadData task : downloadingList){
				// Tasks that are already running are skipped, so repeated calls do not restart
				// them.
				if(!task.running()){
					task.start(downloadHandler, task, playbackEngine);
				}
			}
		}
	}
	
	public void refreshQueue(){	
		// Pruning first frees the slots of tasks that stopped without a completion message.
		removeFinished();	
		if(downloadingList.size() < maxConcurrent){
			for(DownloadData task : allTasks){
				if( task.getIsWaiting() ){
					// Example with maxConcurrent 1, an empty list, and waiting tasks A then B: A
					// is added and its flag cleared; at B the list is full, so the scan breaks.
					if(downloadingList.size() < maxConcurrent
						&& !downloadingList.contains(task)){
						downloadingList.add(task);
						task.setIsWaiting(false);
					}else{
						break;
					}
				}
			}
			AppLog.logDebug("downloadingList.size()" + downloadingList.size());
			startDownloads();
		}else{		
			startDownloads();
		}
	}
	
	private void removeFinished(){
		Iterator<DownloadData> it = downloadingList.iterator();
		while(it.hasNext()){
			DownloadData task = it.next();
			// Any task not running is dropped, including one added but not yet started. For this
			// reason refreshQueue prunes before it adds.
			if( !task.running() ){
				it.remove();
			}
		}
	}
	
	// 99999 means the resource has no download point
	private int getDownloadPoint(GeneralBaseData baseData){
		// Only AodData and ChaptersData carry download_point; every other type, and null, gets the
		// 99999 sentinel.
		int ret = 99999;
		if(baseData != null){
			if(baseData instanceof AodData){
				AodData aodData = (AodData)baseData;
				ret = aodData.download_point;
			}else if(baseData instanceof ChaptersData){
				ChaptersData chData = (ChaptersData)baseData;
				ret = chData.download_point;
			}
		}
		return ret;
	}
	
	/**
	 * Checks run in order: SD card, free space, download point, URL, already queued, already on
	 * disk. Each failure shows a toast. The existing task is returned for a duplicate, and null
	 * for any other failure.
	 */
	public DownloadData addDownload(GeneralBaseData baseData, Context context){
		DownloadData ret = null;
		if(!CommUtils.hasSdCard()){
			CommUtils.showToast(context, "请插入SD卡");
		} else if(!DownloadQueueManager.hasEnoughSpace()){
			Toast.makeText(context, "存储空间不足", Toast.LENGTH_LONG).show();
		} else if(getDownloadPoint(baseData) == 99999){
			Toast.makeText(context, "此资源暂不支持下载。", Toast.LENGTH_LONG).show();
		} else if(!hasValidUrl(baseData)){
			Toast.makeText(context, "此资源暂不支持下载。", Toast.LENGTH_LONG).show();
		} else{
			ret = findDownload(baseData);
			if(ret != null){
				Toast.makeText(context, "下载队列中已经存在此任务。", Toast.LENGTH_LONG).show();
			} else if (!fileExistsIn(baseData.name + ".mp3", FileUtils2.getDownloadFolder())) {
			   ret = new DownloadData(baseData);			   
				allTasks.add(ret);
				refreshQueue();
				SerializationUtil.writeObjectToFile(allTasks, configPath);
				CommUtils.showToast(context, "已经添加到下载列表");
			} else {
				CommUtils.showToast(context, "您已下载过此文件");
			}
		}
		return ret;
	}
	
	/**
	 * Only AodData and ChaptersData supply a URL here. Other types compare "", which matches any
	 * task with an empty URL. If no task matches, it falls back to searching the download folder.
	 */
	public boolean isDownloaded(GeneralBaseData baseData){
		String url = "";
		if(baseData instanceof AodData){
			AodData aodData = (AodData)baseData;
			url = aodData.download_url;
		}else if(baseData instanceof ChaptersData){
			ChaptersData chData = (ChaptersData)baseData;
			url = chData.download_url;
		}
		boolean ret = false;
		for(int i = 0; i < allTasks.size(); i ++){
			if(allTasks.get(i).url.equals(url)){
				ret = true;
			}
		}
		if(!ret){
			ret = fileExistsIn(baseData.name + ".mp3", FileUtils2.getDownloadFolder());
		}
		return ret;
	}
	
	/** 0:该资源暂不支持下载 ， -1：已经下载过 *  1：添加成功。*/
	public int tryAddDownload(GeneralBaseData baseData, Context context){
		// Unlike addDownload, this skips the SD-card and space checks and shows no toasts. The
		// empty branches leave the result at 0.
		int ret = 0;
		
		if(getDownloadPoint(baseData) == 99999){

		} else if(!hasValidUrl(baseData)){
			
		} else{
			if(findDownload(baseData) != null){
				ret = -1;
			}else if (!fileExistsIn(baseData.name + ".mp3", FileUtils2.getDownloadFolder())) {
				DownloadData task = new DownloadData(baseData);
				allTasks.add(task);
				refreshQueue();
				SerializationUtil.writeObjectToFile(allTasks, configPath);
				ret = 1;
			} else {
				ret = -1;
			}
		}
		return ret;
	}
	
	/** -10:请插入SD卡，-11：空间不足，-1：添加失败  1：添加成功。*/
	public int addDownloads(ArrayList<? extends GeneralBaseData> albumlist, Context context){
		// Returns 1 if at least one task was added and -1 when every item was skipped.
		// refreshQueue and the save run once after the loop.
		int ret = -1;
		if(!CommUtils.hasSdCard()){
			ret = -10;
		} else if (!hasEnoughSpace()) {
			ret = -11;
		} else{
			for(int i = 0; i < albumlist.size(); i ++){
				GeneralBaseData baseData = albumlist.get(i);
				if(getDownloadPoint(baseData) == 99999
						 && !( baseData instanceof ProgramData)
						 && !( baseData instanceof ToDownloadData ) ){					  
				} else if(!hasValidUrl(baseData)){
					
				} else{
					if(findDownload(baseData) != null){
						
					} else if (!isLocalFileExists(baseData, FileUtils2.getDownloadFolder())) {		
						ret = 1;
						DownloadData task = new DownloadData(baseData);			
						allTasks.add(task);
					}
				}
			}			
			refreshQueue();
			SerializationUtil.writeObjectToFile(allTasks, configPath);
				
		}
		return ret;
	}
	
	/**
	 * Works like addDownloads, but only ProgramData is exempt from the download-point check, and
	 * each task is built together with radioData.
	 */
	public int addRadioDownloads(ArrayList<? extends GeneralBaseData> albumlist, Context context, RadioData radioData){
		int ret = -1;
		if(!CommUtils.hasSdCard()){
			ret = -10;
		} else if (!hasEnoughSpace()) {
			ret = -11;
		} else {
			for (int i = 0; i < albumlist.size(); i++) {
				GeneralBaseData baseData = albumlist.get(i);
				if (getDownloadPoint(baseData) == 99999
						&& !(baseData instanceof ProgramData)) {
				} else if (!hasValidUrl(baseData)) {

				} else {
					if (findDownload(baseData) != null) {
					} else if (!isLocalFileExists(baseData, FileUtils2.getDownloadFolder())) {
						ret = 1;
						DownloadData task = new DownloadData(baseData, radioData);					
						allTasks.add(task);
					}
				}
			}
			refreshQueue();
			SerializationUtil.writeObjectToFile(allTasks, configPath);
		}
		return ret;
	}
	
	/**
	 * position indexes the list returned by getAllTasks. The task is stopped and deleted before it
	 * leaves both lists.
	 */
	public void removeDownload(int position, Context context){
		if(position >= allTasks.size() || position < 0){
			Toast.makeText(context, "找不到此任务信息。", Toast.LENGTH_LONG).show();
		}else{
			allTasks.get(position).stopAndDel();
			if(downloadingList.contains(allTasks.get(position))){
				downloadingList.remove(allTasks.get(position));
			}
			allTasks.remove(position);		
			SerializationUtil.writeObjectToFile(allTasks, configPath);
		}
	}
	
	/**
	 * Returns the live list, so changes made by callers affect the queue and the next save.
	 */
	public ArrayList<DownloadData> getAllTasks(){
		return allTasks;
	}

	private DownloadData findDownload(GeneralBaseData baseData){
		// The task is matched by URL; for types other than the four handled, "" matches the first
		// task with an empty URL.
		String url = "";
		if(baseData instanceof AodData){
			AodData aodData = (AodData)baseData;
			url = aodData.download_url;
		}else if(baseData instanceof ChaptersData){
			ChaptersData chData = (ChaptersData)baseData;
			url = chData.download_url;
		}else if(baseData instanceof ProgramData){
			ProgramData pData = (ProgramData)baseData;
			url = pData.playback_url;
		}else if(baseData instanceof ToDownloadData){
			url = baseData.url;
		}		
		for(int i = 0; i < allTasks.size(); i ++){
			if(allTasks.get(i).url.equals(url)){
				return allTasks.get(i);
			}
		}
		return null;
	}
	
	private boolean hasValidUrl(GeneralBaseData baseData){
		boolean ret = false;
		String url = "";
		if(baseData instanceof AodData){
			AodData aodData = (AodData)baseData;
			url = aodData.download_url;
		}else if(baseData instanceof ChaptersData){
			ChaptersData chData = (ChaptersData)baseData;
			url = chData.download_url;
		}else if(baseData instanceof ProgramData){
			ProgramData pData = (ProgramData)baseData;
			url = pData.playback_url;
		}else if(baseData instanceof ToDownloadData){
			url = baseData.url;
		}
		
		// A URL counts as valid only when it is non-empty, so types outside the four handled are
		// always rejected.
		if(!TextUtils.isEmpty(url)){
			ret = true;
		}
		
		return ret;
	}
	
	private boolean isLocalFileExists(GeneralBaseData bd, String searchFolder){
		boolean isLocalFileExists = false;
		// Program items are looked up as ".aac" files named by getDownLoadName in the program
		// folder; all others as name + ".mp3" in the download folder.
		if(bd instanceof ProgramData){
			isLocalFileExists = fileExistsIn(((ProgramData) bd).getDownLoadName() + ".aac" , FileUtils2.getDownloadProgramFolder());
		}else{
			isLocalFileExists = fileExistsIn(bd.name + ".mp3", FileUtils2.getDownloadFolder());
		}
		return isLocalFileExists;
	}
	
	private boolean fileExistsIn(String name, String folder){
		boolean ret = false;
		File f = new File(folder);
		// A missing or unreadable folder yields null from listFiles, which counts as not found.
		File[] files  = f.listFiles();
		if(files != null){
			for(int i = 0; i < files.length; i ++){
				if(files[i].isDirectory()){
					 if(fileExistsIn( name, files[i].getPath() )){
						 ret = true;
						 break;
					 }
				 }else{
					 // This is a substring match: "a.mp3" also matches "data.mp3".
					 if(files[i].getName().indexOf(name) >= 0){
						 ret = true;
						 break;
					 }
				 }
			}
		}
		return ret;
	}
	
	private static String getConfigDir(){
		// The result is download path + app base folder + "downlist" with a trailing separator,
		// created on every call.
		String ret = new DownloadPathConfig().getDownloadPath() + File.separator + SolteTroApplication.getAppBaseFolder() + File.separator 
				+"downlist"+File.separator;
		CommUtils.createDirs(ret);
		return ret;
	}
	
	public void startDownload(Handler handler, DownloadData task){
		addListener(handler);
		task.setIsWaiting(true);
		// Example with maxConcurrent 1 while A runs: A is stopped, flagged waiting and removed,
		// then the new task is added and started. A resumes through refreshQueue when the new task
		// completes.
		if(downloadingList.size() >= maxConcurrent){
			downloadingList.get(0).stop();
			downloadingList.get(0).setIsWaiting(true);
			downloadingList.remove(0);
		}
		// This branch only runs if the list still holds at least maxConcurrent tasks after one was
		// removed.
		if(downloadingList.size() >= maxConcurrent){
			refreshQueue();
		}else{
			downloadingList.add(task);
			startDownloads();
		}
	}
	
	public void pauseTask(DownloadData task){
		task.stop();
		// The waiting flag is cleared before the refresh, so the paused task isn't promoted
		// straight back in.
		task.setIsWaiting(false);
		if(downloadingList.contains(task)){
			downloadingList.remove(task);
		}
		refreshQueue();
	}
	public boolean hasAtMostOneTask(){
		return allTasks.size() <= 1;
	}
	
	public void pauseAll(){
		for(int i = 0; i < allTasks.size(); i ++){
			DownloadData task = allTasks.get(i);
			task.stop();
			task.setIsWaiting(false);
		}
		for(int i = 0; i < downloadingList.size(); i ++){
			DownloadData task = downloadingList.get(i);
			task.stop();
		}
		downloadingList.clear();
		// Every waiting flag is clear at this point, so the refresh only prunes the list and
		// starts nothing.
		refreshQueue();
	}
	
	public void setActiveFolder(String fName){
		// Every task is stopped, and only tasks whose saveFloder equals fName are flagged waiting.
		// They start at the next refreshQueue.
		for(int i = 0; i < allTasks.size(); i ++){
			DownloadData task = allTasks.get(i);
			task.stop();
			if(task.saveFloder.equals(fName)){
				task.setIsWaiting(true);
			}else{
				task.setIsWaiting(false);
			}
		}
	}
	public static boolean hasEnoughSpace(){
		boolean ret = false;
		String path = new DownloadPathConfig().getDownloadPath();
		StatFs statfs = new StatFs(path);
		// The long casts keep the product from overflowing int. Example: 8,000 blocks × 4,096
		// bytes = 32,768,000 bytes, which is above 31,457,280, so the result is true.
		long nSDFreeSize = (long)statfs.getAvailableBlocks() *(long) statfs.getBlockSize();
		if(nSDFreeSize > MIN_FREE_SPACE){
			ret = true;
		}else{
			ret = false;
		}
		return ret;
	}
	
}
