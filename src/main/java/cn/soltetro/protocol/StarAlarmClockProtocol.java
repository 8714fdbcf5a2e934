/*
 * Request page for the getStarAlarmClock action. The parameter object supplies the query string,
 * and the JSON array response is parsed into a single StarAlarmClockData. setData stores the
 * result list, and getStarAlarmData reads from it. Responses may be cached to a file, and the
 * three message codes tell the handler whether data arrived, the request failed or the data was
 * unchanged.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 获取明星闹铃
 */
public class StarAlarmClockProtocol extends BaseProtocolPage {
	private static final long serialVersionUID = 1L;
	public final static int MSG_WHAT_OK = 1100;
	public final static int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
	public final static int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
	private ArrayList<StarAlarmClockData> mData;

	/**
	 * Returns the first entry, which is the only one parserJson produces, or null while the list
	 * is empty.
	 */
	public StarAlarmClockData getStarAlarmData() {
		return mData.size() > 0 ? mData.get(0) : null;
	}

	public Object getParam() {
		return mParam;
	}
	
	public StarAlarmClockProtocol(String aInterfaceName, Object aParam,
			Handler aHandler, BaseFragmentActivity aContext,
			boolean readLocalFile) {
		super(aInterfaceName, aParam, aHandler, aContext, readLocalFile);
		// The list is created only if still null, so a value set while the superclass constructor
		// ran is not replaced.
		if (mData == null) {
			mData = new ArrayList<StarAlarmClockData>();
		}
	}

	@Override
	public void setData(Object retObject) {
		mData = (ArrayList<StarAlarmClockData>) retObject;
	}

	@Override
	public Object parserJson(byte[] result) {
		JSONArray ret = getJsonArray(result);
		if (ret == null)
			return null;
		// The loop runs exactly once, because the whole array goes to one StarAlarmClockData,
		// which splits it into items itself.
		int length = 1;
		ArrayList<StarAlarmClockData> data = new ArrayList<StarAlarmClockData>();
		for (int i = 0; i < length; i++) {
			StarAlarmClockData item = new StarAlarmClockData();
			data.add(item);
			item.parse(ret);
		}
		return data;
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
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}

	@Override
	public String getActionName() {
		return "getStarAlarmClock";
	}

	@Override
	public String getExtParam(Object aParam) {
		// A null parameter gives an empty extra string. A parameter of any type other than
		// StarAlarmParaData throws ClassCastException at this cast.
		StarAlarmParaData clo = (StarAlarmParaData) aParam;
		return clo != null ? clo.getUploadString() : "";
	}

}
