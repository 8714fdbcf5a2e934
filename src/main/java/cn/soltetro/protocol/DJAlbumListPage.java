/*
 * Requests the "getDjAlbumList" action and turns its JSON array reply into DJAlbumListData items.
 * The constructor hands the UpDjAlbumData to the base page. getExtParam turns that object into the
 * request's extra parameter text. parserJson converts the raw reply bytes into a list, and setData
 * stores it in mData. The three getMsgWhat overrides give this page its own Handler message codes.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class DJAlbumListPage extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public static final int MSG_WHAT_OK = 230;
	public static final int MSG_WHAT_FAIL = 231;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 232;
	public ArrayList<GeneralBaseData> mData;
    
	public DJAlbumListPage(String touid, UpDjAlbumData upData, Handler handler, BaseFragmentActivity mActivity) {
		super(touid, upData, handler, mActivity);
		// Leaves mData as an empty list rather than null until setData replaces it.
		if (mData == null) {
			mData = new ArrayList<GeneralBaseData>();
		}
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
		return "getDjAlbumList";
	}

	@Override
	public String getExtParam(Object upData) {
		String statusInfo = "";
		UpDjAlbumData page = (UpDjAlbumData) upData;
		// A null upload object yields an empty extra parameter string.
		if (page != null) {
			statusInfo = page.getUploadString();
		}
		return statusInfo;
	}
	
	@Override
	public boolean supportCacheFile() {
		return true;
	}

	@Override
	public Object parserJson(byte[] data) {
		JSONArray array = getJsonArray(data);
		if(array == null){
			return  null;
		}
		ArrayList<DJAlbumListData> pageData = new ArrayList<DJAlbumListData>();
		for (int i=0;i<array.length();i++){
			// Each array slot gives one item, added before it is parsed, so the list's order and
			// size follow the reply array.
			DJAlbumListData gdata = new DJAlbumListData();
			pageData.add(gdata);
			gdata.parse(JsonUtils.getJSONObjectAt(array,i));
		}
		return pageData;
	}

	@Override
	public void setData(Object pageData) {
		mData = (ArrayList<GeneralBaseData>) pageData;
	}
}
