/*
 * Keeps an ordered list of items with the index of the one playing, and answers which item is
 * current, previous or next relative to that index.
 */
package cn.soltetro.protocol;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseListData implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 2L;

	public int type;

	public ArrayList<GeneralBaseData> mList = new ArrayList<GeneralBaseData>();
	public int playIndex = 0;// 该数组中正在播放的电台

	public MoreData moreData = null;

	public BaseListData() {
	}

	public GeneralBaseData getCurPlayData() {
		GeneralBaseData radioData;
		// An out-of-range index is reset to 0 when the list has items, so this getter can change
		// playIndex; with an empty list a fresh RadioData is returned and the index is left alone.
		if ((playIndex >= 0) && (playIndex < mList.size())) {
			radioData = mList.get(playIndex);
		} else if (mList.size() > 0) {
			playIndex = 0;
			radioData = mList.get(playIndex);
		} else {

			radioData = new RadioData();
		}
		return radioData;
	}
	
	public GeneralBaseData getPrePlayData() {
		GeneralBaseData data = null;
		// Gives null when playIndex is 0 or the list is empty; getNextPlayData likewise gives null
		// at the last item.
		int index = playIndex - 1;
		if ((index >= 0) && (index < mList.size())) {
			data = mList.get(index);
		}
		return data;
	}
	
	public GeneralBaseData getNextPlayData() {
		GeneralBaseData data = null;
		int index = playIndex + 1;
		if ((index >= 0) && (index < mList.size())) {
			data = mList.get(index);
		}
		return data;
	}
	
	public int getPlayIndex(GeneralBaseData data){
		for (int i = 0; i < mList.size(); i++){
			if (mList.get(i).equals(data)){
				return i;
			}
		}
		return -1;
	}

	/**
	 * 录播类型的数据。
	 */
	public boolean isRecordType() {
		GeneralBaseData playData = getCurPlayData();
		// Only a current url ending in .aac counts as not recorded.
		if (playData.url.endsWith(".aac")) {
			return false;
		} else {
			return true;
		}
	}

}
