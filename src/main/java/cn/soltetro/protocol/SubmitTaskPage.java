/*
 * Request page for the submitTask action. The string parameter is sent as tmk=<value>, and each
 * element of the JSON array response becomes a SubmitResultData in the list passed to setData.
 * Results are not cached to a file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/***
 * 提交任务
 */
public class SubmitTaskPage extends BaseProtocolPage{
	private static final long serialVersionUID = 1L;
	public final static int MSG_WHAT_OK = 6825;
	public final static int MSG_WHAT_FAIL = MSG_WHAT_OK + 10;
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 20;
	public ArrayList<SubmitResultData> mData;

	public SubmitTaskPage(String aInterfaceName, String aParam,
			Handler aHandler, BaseFragmentActivity aContext) {
		super(aInterfaceName, aParam, aHandler, aContext, true);
		
		// The list is created only if still null, so a value set during the superclass constructor
		// is kept.
		if (mData == null) {
			mData = new ArrayList<SubmitResultData>();
		}
	}

	@Override
	public void setData(Object retObject) {
		mData = (ArrayList<SubmitResultData>)retObject;
	}

	@Override
	public Object parserJson(byte[] result) {
		JSONArray ret = getJsonArray(result);	
		if (ret == null) return null;
		
		// An empty array gives an empty list. Only a null from getJsonArray makes this method
		// return null.
		int dataSize = ret.length();
		ArrayList<SubmitResultData> data = new ArrayList<SubmitResultData>();
		
		for (int i = 0; i < dataSize; i++) {
			SubmitResultData item = new SubmitResultData();
			data.add(item);
			// The item is added before it is parsed. If getJSONObjectAt returns null, the entry
			// keeps its defaults, because parse skips assignment on null.
			item.parse(JsonUtils.getJSONObjectAt(ret, i));	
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
		return "submitTask";
	}

	@Override
	public String getExtParam(Object aParam) {
		// A null parameter is sent as the literal text "tmk=null", because string concatenation
		// converts it.
		String clo = (String)aParam;
		return "tmk=" + clo;
	}
	
}
