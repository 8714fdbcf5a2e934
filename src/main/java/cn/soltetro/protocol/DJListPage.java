/*
 * Requests the "getDjList" action and converts each element of the reply array into the
 * GeneralBaseData subclass chosen by its type field. parserJson walks the array and hands every
 * element to the static parserGeneralListPageData, which appends the matching object to a shared
 * output list. setData then stores that list in mData. getRadioListByShowAll is a separate static
 * helper that filters an already parsed list down to enabled RadioData entries.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DJListPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 250;
	public static final int MSG_WHAT_FAIL = 251;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 252;
	public ArrayList<GeneralBaseData> mData;
	private int count = 3;
	public DJListPage(String pageUrl, UpDJListData upData, Handler handler, BaseFragmentActivity mActivity, boolean pageByPage) {
		super(pageUrl, upData, handler, mActivity, pageByPage);
		if (mData == null) {
			mData = new ArrayList<GeneralBaseData>();
		}
	}
	
	@Override
	public boolean supportCacheFile() {
		return false;
	}
	
	@Override
	public int getMsgWhatOk() {
		return MSG_WHAT_OK;
	}
	
	@Override
	public int getMsgWhatError() {
		return MSG_WHAT_FAIL;
	}
	
	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "getDjList";
	}

	@Override
	public String getExtParam(Object upData) {
		String statusInfo = "";
		UpDJListData page = (UpDJListData) upData;
		// A null UpDJListData yields an empty extra parameter string.
		if (page != null) {
			statusInfo = page.getUploadString();
		}
		return statusInfo;
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray array = getJsonArray(data);
		if(array == null){
			return  null;
		}
		ArrayList<GeneralBaseData> pageData = new ArrayList<GeneralBaseData>();
		for (int i=0;i<array.length();i++){
			// Elements that are null or have an unknown type add nothing, so pageData can be
			// shorter than the array; e.g. types 2, 9, 4 give a RadioData followed by a DjData.
			parserGeneralListPageData(JsonUtils.getJSONObjectAt(array,i),pageData);
		}
		return pageData;
	}

	@Override
	public void setData(Object pageData) {
		mData = (ArrayList<GeneralBaseData>) pageData;
		AppLog.logDebug("mData.size(): "+mData.size());
	}
	
	
	/**
	 * 每个json数据按格式解析成对应数据
	 * @param jobj
	 * @param dataList
	 */
	public static void parserGeneralListPageData(JSONObject jobj, ArrayList<GeneralBaseData> dataList) {
		if (jobj == null) { return; }
		// Type codes 1 to 7 map to CategoryData or NewCategoryData, RadioData, ProgramData,
		// DjData, AodData, AlbumData and ChaptersData; any other code falls to default and the
		// element is dropped.
		switch (GeneralBaseData.getType(jobj)) {
	    	    case 1:
	    	    	{
	    	    		// Type 1 splits further on show type: exactly 0 gives CategoryData, any
	    	    		// other value gives NewCategoryData.
	    	    		if (GeneralBaseData.getShowType(jobj) == 0) {
		    	    		CategoryData tmpdata = new CategoryData();
		    	    		tmpdata.parse(jobj);
		    		        dataList.add(tmpdata);
	    	    		} else {
		    	    		NewCategoryData tmpdata = new NewCategoryData();
		    	    		tmpdata.parse(jobj);
		    		        dataList.add(tmpdata);
	    	    		}
	    	    	}
					break;
				case 2:
					{
						RadioData tmpdata = new RadioData();
						tmpdata.parse(jobj);
						dataList.add(tmpdata);
					}
					break;
				case 3:
					{
						ProgramData tmpdata = new ProgramData();
						tmpdata.parse(jobj);
						dataList.add(tmpdata);
					}
					break;
				case 4:
					{
						DjData tmpdata = new DjData();
						tmpdata.parse(jobj);
						dataList.add(tmpdata);
					}
					break;
				case 5:
					{
						AodData tmpdata = new AodData();
						tmpdata.parse(jobj);
						dataList.add(tmpdata);
					}
					break;
				case 6:
					{
						AlbumData tmpdata = new AlbumData();
						tmpdata.parse(jobj);
						dataList.add(tmpdata);
					}
					break;
				case 7:
					{
						ChaptersData tmpdata = new ChaptersData();
						tmpdata.parse(jobj);
						dataList.add(tmpdata);
					}
					break;				

    	    	default: {
					break;
				}
    	    }
	}
    
	static public ArrayList<GeneralBaseData> getRadioListByShowAll(ArrayList<GeneralBaseData> listDataSrc, boolean showAll) {
		// With showAll false, the caller's own list instance is returned unchanged, so later edits
		// to the result also change the source.
		ArrayList<GeneralBaseData> ret = listDataSrc;
		if (showAll) {
			// With showAll true, a new list keeps only RadioData entries whose enable flag is set,
			// in source order; e.g. [Radio enabled, Dj, Radio disabled] becomes [Radio enabled].
			ret = new ArrayList<GeneralBaseData>();
			for (int i=0; i<listDataSrc.size(); i++) {
				GeneralBaseData listData = listDataSrc.get(i);
				if (listData instanceof RadioData) {
					RadioData radioData = (RadioData)listData;
					if (radioData.enable) {
						ret.add(listDataSrc.get(i));
					}
				}
			}
		}
		return ret;
	}
	
}
