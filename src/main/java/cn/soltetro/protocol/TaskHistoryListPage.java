/*
 * Request page for getTaskHistoryList. The string parameter is sent as ner=<value>, the JSON array
 * response becomes one TaskData per element, and setData stores that list in mData. Results are
 * not cached to a file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取历史任务记录
 */
public class TaskHistoryListPage extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	/**
	 * These codes equal TaskOfPointsPage's 350 to 352, so a handler shared by both pages receives
	 * the same values from each.
	 */
	public final static int MSG_WHAT_OK = 350;
	public final static int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
	public ArrayList<TaskData> mData;

	public TaskHistoryListPage(String aParam,
			Handler aHandler, BaseFragmentActivity aContext) {
		// Uses the four-argument superclass constructor with a null interface name.
		super( null, aParam, aHandler, aContext );
		
		// The list is created only if still null, so a value set during the superclass constructor
		// is kept.
		if (mData == null) {
			mData = new ArrayList<TaskData>();
		}
	}

	@Override
	public void setData(Object retObject) {
		mData = (ArrayList<TaskData>)retObject;
	}

	@Override
	public Object parserJson(byte[] result) {
		JSONArray ret = getJsonArray(result);	
		if (ret == null) return null;
		
		int dataSize = ret.length();
		ArrayList<TaskData> data = new ArrayList<TaskData>();
		
		JSONObject jo;
		
		// The item is added before it is parsed. A null element object leaves an entry with empty
		// defaults and task_mark -1.
		for (int i = 0; i < dataSize; i++) {
			TaskData item = new TaskData();
			data.add(item);
			jo = JsonUtils.getJSONObjectAt(ret, i);
			item.parse(jo);
			
		}
		
		return data;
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
		return "getTaskHistoryList";
	}
	
	@Override
	public String getExtParam(Object aParam) {
		String clo = (String)aParam;
		// A null parameter is sent as the literal text "ner=null".
		return "ner=" + clo;
	}

}
