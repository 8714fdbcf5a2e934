/*
 * A play list of recordings, typed 4, built either empty, from a list of RecordItemBean, or around
 * a single item. It reads its current item through the inherited playIndex and getCurPlayData.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.bean.RecordItemBean;

import java.util.ArrayList;

public class RecordListData extends BaseListData {

	private static final long serialVersionUID = 1L;

	public String programName = "";
	
	public RecordListData() {
		super();
		// Type 4 is set in both constructors.
		type = 4;
	}
	
	public RecordListData(ArrayList<RecordItemBean> listData, int index) {
		super();
		type = 4;
		// Items are copied into mList one by one in source order; the index argument is not read.
		for (int i = 0; i < listData.size(); i++) {
			mList.add(listData.get(i));
		}
	}

	/**
	 * 取得当前录音对象
	 */
	public RecordItemBean getCurRecordItemBean() {
		RecordItemBean data = new RecordItemBean();
		// When playIndex is at or past the end of the list, a new empty bean is returned instead
		// of a list item. Changes to that bean reach no stored data.
		if (playIndex < mList.size()) {
			data = (RecordItemBean) getCurPlayData();
		}
		return data;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o instanceof RecordListData) {
			RecordListData targetObj = (RecordListData) o;
			// Two lists are equal when their current items are equal, whatever else they contain.
			ret =  getCurPlayData().equals(targetObj.getCurPlayData()) ;
		}
		AppLog.logDebug(this.getClass().getName() + ".equals() " + ret);
		return ret;
	}
	
	/**
	 * 用一条录音构建RecordListData对象
	 * 
	 * @return RecordListData对象
	 */
	public static RecordListData createListData(GeneralBaseData data) {
		RecordListData tempData = new RecordListData();
		tempData.mList.add(data);
		// Both values come from getCurRecordItemBean, so name and url are written onto the stored
		// item only when playIndex points inside this one-item list, and data must be a
		// RecordItemBean for that cast to work.
		RecordItemBean bean = tempData.getCurRecordItemBean();
		bean.name = tempData.getCurRecordItemBean().fileName;
		bean.url = tempData.getCurRecordItemBean().fileName;
		return tempData;
	}

}
