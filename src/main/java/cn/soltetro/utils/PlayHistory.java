/*
 * Keeps play history newest first, capped at 30 entries. The constructor loads it from
 * historyPlay.dat under FileUtils2.getFilePath(), and SerializationUtil rewrites the file after
 * each add, selective removal and clear.
 */
package cn.soltetro.utils;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.RecordListData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 播放历史（最多30个条目）
 * @ClassName: PlayHistory
 */
public class PlayHistory {
	private final int MAX_HISTORY_SIZE = 30;
	public String historyFilePath = null;
	public ArrayList<BaseListData> historyList = new ArrayList<BaseListData>();
	
	public PlayHistory(){
		historyFilePath = FileUtils2.getFilePath()+"historyPlay.dat";
		Object obj = SerializationUtil.readObjectFromFile(historyFilePath);
		if(obj != null){
			historyList = (ArrayList<BaseListData>)obj;
		}
	}
	
	/**
	 * Moves an entry to the front, matching duplicates by equals. Non-record items are ignored
	 * unless their current play data exists and is available. An album chapter list first drops
	 * every entry with the same album name, so one entry per album is kept.
	 */
	public void addHistory(BaseListData data){

		if(data instanceof RecordListData){
			if(historyList.contains(data)){
				historyList.remove(data);
			}
			historyList.add(0, data);
			// One item is added per call, so dropping the last element keeps the size at 30.
			if(historyList.size() > MAX_HISTORY_SIZE){
				historyList.remove(historyList.size()-1);
			}
			SerializationUtil.writeObjectToFile(historyList, historyFilePath);
		} else {
			if(data.getCurPlayData() == null || !data.getCurPlayData().isAvailable()){
				return;
			}
			if(historyList.contains(data)){
				historyList.remove(data);
			}
			if(data instanceof AlbumChaptersListData){
				removeAlbumHistory(((AlbumChaptersListData)data).album.name);
			}
			historyList.add(0, data);
			if(historyList.size() > MAX_HISTORY_SIZE){
				historyList.remove(historyList.size()-1);
			}
			SerializationUtil.writeObjectToFile(historyList, historyFilePath);
		}
	}
	
	/**
	 * checkedList is index-aligned with historyList, and items beyond its length are dropped too:
	 * 5 entries with [false, true, false] keep entries 0 and 2 only.
	 */
	public void removeSelected(ArrayList<Boolean> checkedList){
		ArrayList<BaseListData> tempList = new ArrayList<BaseListData>();
		for(int i = 0; i < checkedList.size() && i < historyList.size(); i++)
		{
			if(!checkedList.get(i)){
				tempList.add(historyList.get(i));
			}
		}
		historyList = tempList;
		//将历史记录写入文件缓存中
		SerializationUtil.writeObjectToFile(historyList, historyFilePath);
	}
	
	public void clearHistory(){
		historyList.clear();
		SerializationUtil.writeObjectToFile(historyList, historyFilePath);
	}
	
	/**
	 * 删除指定专辑名称的历史记录
	 * @param albumName
	 */
	public void removeAlbumHistory(String albumName){
		// Removes through the iterator so the list can shrink during traversal; the file is not
		// rewritten here.
		Iterator<BaseListData> tempIterator=historyList.iterator();
		while (tempIterator.hasNext()) {
			BaseListData tempItem = tempIterator.next();
			if(tempItem instanceof AlbumChaptersListData 
					&& ((AlbumChaptersListData)tempItem).album.name.equals(albumName)){
				tempIterator.remove();
			}
		}
	}
}
