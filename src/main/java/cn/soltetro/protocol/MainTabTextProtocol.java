/*
 * Requests "getDiscoveryTypes" with no parameters and maps the JSON array reply to MainTabTextData
 * entries in mList, then serves tab labels from that list. getTabText takes the type_name at the
 * given position when the list has one. Otherwise it falls back to a built-in label for positions
 * 0 to 4, or to "tab_" plus the position.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainTabTextProtocol extends BaseProtocolPage{
	public static final int MSG_WHAT_OK = 2460;
	public static final int MSG_WHAT_FAIL = 2461;
	public static final int MSG_WHAT_DATA_NOT_CHANGE = 2462;
	private static final long serialVersionUID = 1L;
	
	/**
	 * The constructor does not create this list, so it may be null; getTabText checks for that.
	 */
	public ArrayList<MainTabTextData> mList;
	public int updateFlag;
	public MainTabTextProtocol() {
		super(null, null, null, null, true);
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
		return "getDiscoveryTypes";
	}

	@Override
	public String getExtParam(Object obj) {
		return "";
	}

	@Override
	public Object parserJson(byte[] data) {
		Object retObj = null;
		JSONArray array = getJsonArray(data);
		if (array != null) {
			ArrayList<MainTabTextData> dataObj = new ArrayList<MainTabTextData>();
			MainTabTextData temp;
			for (int index = 0; index < array.length(); index++) {
				temp = new MainTabTextData();
				JSONObject jsonObj = JsonUtils.getJSONObjectAt(array, index);
				temp.parseJson(jsonObj);
				dataObj.add(temp);
			}
			retObj = dataObj;
		}
		return retObj;
	}

	@Override
	public void setData(Object upData) {
		this.mList = (ArrayList<MainTabTextData>) upData;
	}

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
	
	public String getTabText(int index) {
		String tabText = "";
		// With three entries, index 2 returns the third type_name, while index 3 falls back to the
		// default label for case 3.
		if (mList != null && mList.size() > index) {
			tabText = mList.get(index).type_name;
		} else {
			tabText = getDefaultTabText(index);
		}
		return tabText;
	}

	private String getDefaultTabText(int index) {
		String tabText = "";
		switch (index) {
		case 0:
			tabText = "推荐";
			break;
		case 1:
			tabText = "直播";
			break;
		case 2:
			tabText = "分类";
			break;
		case 3:
			tabText = "专题";
			break;
		case 4:
			tabText = "排行榜";
			break;
		default:
			// For example, index 7 gives "tab_7".
			tabText = "tab_" + index;
			break;
		}

		return tabText;
	}
	

}
