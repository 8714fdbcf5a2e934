/*
 * Requests "getTaskDetail" for one key sent as the "tmk" parameter and maps each element of the
 * JSON array reply to a TaskDetailData held in mData, with a cache file enabled.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetTaskDetailPage extends BaseProtocolPage{
	public static final int MSG_WHAT_OK = 680;
	public static final int MSG_WHAT_FAIL = 681;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 682;
	private static final long serialVersionUID = 1L;
	
	public ArrayList<TaskDetailData> mData;

	public GetTaskDetailPage(String catalog, String upData, Handler handler,
			BaseFragmentActivity activity) {
		super(catalog, upData, handler, activity, true);
		// mData has no initializer, so a list that the superclass constructor stored through
		// setData survives; only a null field gets an empty list.
		if(mData == null){
			mData = new ArrayList<TaskDetailData>();
		}
	}

	@Override
	public boolean supportCacheFile() {
		return true;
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
	public String getActionName() {
		return "getTaskDetail";
	}

	@Override
	public String getExtParam(Object obj) {
		// The argument must be a String, or the cast throws; "t1" yields "tmk=t1".
		return "tmk=" + (String) obj;
	}

	@Override
	public Object parserJson(byte[] data) {

		Object retObj = null;
		JSONArray array = getJsonArray(data);
		// A null array gives a null result, and an empty array gives an empty list.
		if (array != null) {
			ArrayList<TaskDetailData> dataObj = new ArrayList<TaskDetailData>();
			TaskDetailData temp;
			for (int index = 0; index < array.length(); index++) {
				temp = new TaskDetailData();
				dataObj.add(temp);
				JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, index);
				temp.parse(jsonObj);
			}
			retObj = dataObj;
		}
		return retObj;
	}

	@Override
	public void setData(Object upData) {
		this.mData = (ArrayList<TaskDetailData>) upData;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
	

}
