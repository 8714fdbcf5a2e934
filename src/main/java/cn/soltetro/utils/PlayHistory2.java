/*
 * Keeps a most-recent-first play history, capped at 30 entries and stored as a serialized list in
 * historyPlay.dat. Each entry names its own .dat file, which holds the serialized BaseListData
 * that was playing. The constructor loads the index and drops entries whose list file no longer
 * loads as one of the five accepted list types. addHistory builds an entry from the list's current
 * item, drops earlier matching entries, puts the new entry first, evicts the oldest, and rewrites
 * both files. Radio, music and album plays are also recorded through CollectManager.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.AodListData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;
import cn.soltetro.protocol.RadioDetailsPageData;
import cn.soltetro.protocol.RadioListData;
import cn.soltetro.protocol.RecordListData;

import com.chinamobile.cloudapp.bean.RecordItemBean;
import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.music.bean.SingleMusicListData;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PlayHistory2 {

	/**
	 * When a 31st entry is added, the last (oldest) entry is removed and its list file deleted.
	 */
	private final int maxSize = 30;
	/**
	 * Index 0 is the newest entry. Both the constructor and addHistory may replace this list with
	 * one read from or written to disk.
	 */
	public ArrayList<HistoryPlayData> historyList;
	public String historyFilePath = null;
	public String folderPath;

	public PlayHistory2() {
		historyList = new ArrayList<HistoryPlayData>();
		// The history folder path must be set before any path is built from it. initFolders is
		// called when the path is null or empty.
		if(SolteTroApplication.gFileFolderHistoryPlay == null || SolteTroApplication.gFileFolderHistoryPlay.equals("")){
			CommUtils.initFolders();
		}
		folderPath = SolteTroApplication.gFileFolderHistoryPlay + File.separator;
		historyFilePath = SolteTroApplication.gFileFolderHistoryPlay + File.separator + "historyPlay.dat";
		Object object = SerializationUtil.readObjectFromFile(historyFilePath);
		if (object != null) {
			historyList = (ArrayList<HistoryPlayData>) object;
		}
		boolean bHaveRemove = false;
		// i advances only when an entry is kept. A removal shifts the next entry into slot i. For
		// example, with [A, B] and A unreadable, A goes and B is checked at index 0.
		for (int i = 0; i < historyList.size();) {
			BaseListData listData = null;
			HistoryPlayData playData = historyList.get(i);
			listData = loadListFile(playData.type, playData.filePath);
			if (listData == null) {
				historyList.remove(i);
				deleteFile(playData.filePath);
				bHaveRemove = true;
			} else {
				i++;
			}
		}
		// The index file is rewritten only when at least one entry was pruned.
		if (bHaveRemove) {
			SerializationUtil.writeObjectToFile(historyList, historyFilePath);
		}
	}


	/**
	 * Drops every "record" entry and deletes its list file. The index file on disk is not
	 * rewritten here.
	 */
	private void removeRecordHistory() {
		Iterator<HistoryPlayData> it = historyList.iterator();
		while(it.hasNext()){
			HistoryPlayData hisData = it.next();
			if(hisData.type.equals("record")){
				deleteFile(hisData.filePath);
				it.remove();
			}
		}
	}
	public void addHistory(BaseListData listData) {
		if (listData == null) {
			return;
		}
		// Detail-page lists are never recorded.
		if(listData instanceof RadioDetailsPageData){
			return;
		}
		GeneralBaseData data = listData.getCurPlayData();
		// 添加历史记录
		HistoryPlayData hisData = new HistoryPlayData();
		// The subText and isHaveDetail fields depend on whether CommUtils.isValidRid accepts the
		// id. time -1 marks radio as having no playback position.
		if (data instanceof RadioData) {
			if(!CommUtils.isValidRid(data.id)){
				hisData.id = data.id;
				hisData.name = data.name;
				hisData.subText = "";
				hisData.time = -1;
				hisData.isHaveDetail = false;
				hisData.type = "radio";
			} else {
				hisData.id = data.id;
				hisData.name = data.name;
				hisData.subText = "电台";
				hisData.time = -1; // 不需要显示播放
				hisData.isHaveDetail = true;
				hisData.type = "radio";
			}
			CollectManager.getInstance(SolteTroApplication.getContext().getApplicationContext()).addHistoryRadio(BeanConverter.generalDataToHistoryRadio(data,0,0));
		} else if (data instanceof SongData) {
			PlayPosLog play = new PlayPosLog();
			SongData songData = (SongData) data;
			hisData.id = songData.id;
			hisData.name = songData.name;
			hisData.subText = songData.getSingerStr();
			hisData.time = play.getSavedTime(data);
			hisData.isHaveDetail = true; // 音乐认为是播放有详情
			hisData.type = "music";
			int  duration = BeanConverter.safeDivide(hisData.time,play.getPosition(data));
			DebugLog.debug("historyradio","","music totalDur="+duration+":curDur="+hisData.time);
			CollectManager.getInstance(SolteTroApplication.getContext().getApplicationContext()).addHistoryMusic(BeanConverter.songToHistoryMusic(data,hisData.time,duration));
		} else if (data instanceof AodData) {
			// A url beginning with "http" counts as online on-demand. Any other url is treated as
			// a downloaded file, named after its parent folder when one is found.
			if(data.url.indexOf("http") == 0){
				PlayPosLog play = new PlayPosLog();
				hisData.id = data.id;
				hisData.name = data.name;
				hisData.subText = "点播";
				hisData.time = play.getSavedTime(data);
				hisData.isHaveDetail = true;
				hisData.type = "aod";
			} else {
				String parentName = getParentName(data.url);
				if(!parentName.equals("")){
					hisData.name = parentName;
				} else {
					hisData.name = data.name;
				}

				PlayPosLog play = new PlayPosLog();
				hisData.id = data.id;
				hisData.subText = data.name;
				hisData.time = play.getSavedTime(data);
				hisData.isHaveDetail = false; // 下载默认没有详情
				hisData.type = "aod";
				hisData.isDownLoad = true;
			}
		} else if (data instanceof ChaptersData) {
			PlayPosLog play = new PlayPosLog();
			// The album id is used instead of the chapter id, so a later chapter of the same album
			// replaces the earlier entry in removeHistory.
			hisData.id = ((ChaptersData) data).album.id;
			hisData.name = ((ChaptersData) data).name;
			hisData.subText = ((ChaptersData) data).album.name;
			hisData.time = play.getSavedTime(data);
			hisData.isHaveDetail = true;
			hisData.type = "album";
			int  duration = BeanConverter.safeDivide(hisData.time,play.getPosition(data));
			DebugLog.debug("historyradio","","ablum totalDur="+duration+":curDur="+hisData.time);
			CollectManager.getInstance(SolteTroApplication.getContext().getApplicationContext()).addHistoryRadio(BeanConverter.generalDataToHistoryRadio(data,hisData.time,duration));
		} else if (listData instanceof RecordListData) {
			RecordItemBean recBean = ((RecordListData) listData).getCurRecordItemBean(); 
			// An empty playbackPath marks a recording made by the user. fileName must contain an
			// "_". For example, "abc_123" gives name "录音 123" and subText "abc".
			if(recBean.playbackPath.equals("")) {
				// 自己录的音
				PlayPosLog play = new PlayPosLog();
				hisData.id = "";
				String tmpStrs [] = recBean.fileName.split("_");
				hisData.name = "录音 " + tmpStrs[1];
				hisData.subText = tmpStrs[0];
				hisData.time = play.getSavedTime(data);
				hisData.isHaveDetail = false;
				hisData.type = "record";
				
			} else {
				// 回播的音
				hisData.isDownLoad = true;
				PlayPosLog play = new PlayPosLog();
				hisData.id = "";
				// With more than two path segments, the second-to-last one (the folder) becomes
				// the name. Otherwise the name and subText come from fileName split on "_".
				String tmpStrs [] = recBean.playbackPath.split(File.separator);
				String tmpStrsFileName [] = recBean.fileName.split("_");
				if (tmpStrs.length > 2) {
					int index = tmpStrs.length - 2;
					hisData.subText = recBean.fileName;
					hisData.name = tmpStrs[index];
				} else {
					hisData.name = "回播下载 " + tmpStrsFileName[1];
					hisData.subText = tmpStrsFileName[0];
				}
				hisData.time = play.getSavedTime(data);
				hisData.isHaveDetail = false;
				hisData.type = "record";
			}
		}

		// For example, a radio "Foo" with id "12" is stored in folder + "radio_Foo_12_.dat".
		// Entries with the same type, name and id share one file.
		hisData.filePath = folderPath + hisData.type + "_" + hisData.name + "_" + hisData.id + "_" + ".dat";
		// Removal runs before insertion, so a replay moves to the front instead of duplicating.
		// removeHistory deletes the old file, and it is written again below.
		removeHistory(hisData);
		historyList.add(0, hisData);
		if (historyList.size() > maxSize) {
			deleteFile(historyList.get(historyList.size() - 1).filePath);
			historyList.remove(historyList.size() - 1);
		}

		// After the add the size is at least 1, so both the index and this entry's list are always
		// written.
		if (historyList.size() > 0) {
			SerializationUtil.writeObjectToFile(historyList, historyFilePath);
			SerializationUtil.writeObjectToFile(listData, hisData.filePath);
		}
	}

	private void deleteFile(String path) {
		if (!TextUtils.isEmpty(path)) {
			File delFile = new File(path);
			if (delFile.exists())
				delFile.delete();
		}
	}
	
	/**
	 * selectArray lines up with historyList by index, and true means delete that entry together
	 * with its list file. The filtered list replaces historyList and is persisted.
	 */
	public void removeHistoryItems(ArrayList<Boolean> selectArray){
		ArrayList<HistoryPlayData> tmpHistoryList = new ArrayList<HistoryPlayData>();
		for(int i = 0; i < selectArray.size() && i < historyList.size(); i++){
			if(!selectArray.get(i)){
				//不删除，添加到tmp列表中
				tmpHistoryList.add(historyList.get(i));
			} else {
				deleteFile(historyList.get(i).filePath);
			}
		}
		historyList = tmpHistoryList;
		SerializationUtil.writeObjectToFile(historyList, historyFilePath);
	}
	
	/**
	 * The now-empty index is written first, and then the history folder is passed to
	 * FileUtils2.deleteFileAndInfo.
	 */
	public void clearHistory() {
		historyList.clear();
		SerializationUtil.writeObjectToFile(historyList, historyFilePath);
		FileUtils2.deleteFileAndInfo(folderPath);
	}

	/**
	 * Album and music entries match on type and id alone, so a newer play of the same item
	 * replaces the old one. Other types match only through HistoryPlayData.equals.
	 */
	public void removeHistory(HistoryPlayData hisData) {
		Iterator<HistoryPlayData> it = historyList.iterator();
		while (it.hasNext()) {
			HistoryPlayData tmpHisData = it.next();
			if ((hisData.type.equals("album") || hisData.type.equals("music")) && 
					hisData.type.equals(tmpHisData.type) && hisData.id.equals(tmpHisData.id)) {
				deleteFile(tmpHisData.filePath);
				it.remove();
			} else if ((tmpHisData.equals(hisData))) {
				deleteFile(tmpHisData.filePath);
				it.remove();
			}
		}
	}

	/**
	 * Reads the entry's list from disk on each call. An index past the end returns null.
	 */
	public BaseListData getListDataAt(int index) {
		if (index < historyList.size()) {
			return readListData(historyList.get(index).type, historyList.get(index).filePath);
		}
		return null;
	}

	/**
	 * type is not used. Any object other than the five list classes, or a file that fails to read,
	 * yields null.
	 */
	private BaseListData readListData(String type, String filePath) {
		Object object = SerializationUtil.readObjectFromFile(filePath);
			if (object != null) {
				if(object instanceof RadioListData){
					return (RadioListData)object;
				} else if(object instanceof SingleMusicListData){
					return (SingleMusicListData)object;
				} else if(object instanceof AodListData){
					return (AodListData)object;
				} else if(object instanceof AlbumChaptersListData){
					return (AlbumChaptersListData)object;
				} else if(object instanceof RecordListData){
					return (RecordListData)object;
				} 
			}
		return null;
	}

	/**
	 * For example, "/sdcard/a/Album/x.mp3" splits into 5 parts, so part 3, "Album", is returned.
	 * Two or fewer parts give "".
	 */
	private String getParentName(String path){
		String parentStr = "";
		try {
			String tmpStrs [] = path.split(File.separator);
			if(tmpStrs.length > 2){
				parentStr = tmpStrs[tmpStrs.length-2];
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parentStr;
	}

	/**
	 * Static, so it works without an instance. The constructor relies on a null result here to
	 * prune entries whose file is stale.
	 */
	public static BaseListData loadListFile(String type, String filePath) {
		Object object = SerializationUtil.readObjectFromFile(filePath);
		if (object != null) {
			if(object instanceof RadioListData){
				return (RadioListData)object;
			} else if(object instanceof SingleMusicListData){
				return (SingleMusicListData)object;
			} else if(object instanceof AodListData){
				return (AodListData)object;
			} else if(object instanceof AlbumChaptersListData){
				return (AlbumChaptersListData)object;
			} else if(object instanceof RecordListData){
				return (RecordListData)object;
			} 
		}
		return null;
	}

}
