/*
 * Builds a list of stations from a JSON object's radio array, parsing each element into a
 * RadioData kept in the inherited mList.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioListData extends BaseListData { // 电台列表信息

	private static final long serialVersionUID = 2L;

    public RadioListData() {
        super();
        // 赋初值
        type = 1; // 电台列表
    }

    public void parse(JSONObject uJobject) { 
        if (uJobject != null) {
            // 解析列表
            try {
            	JSONArray uMediaArray = JsonUtils.getJSONArray(uJobject, "radio");
            	if (uMediaArray != null && uMediaArray.length() > 0) {
            		for (int j = 0; j < uMediaArray.length(); j++) {
            			RadioData announcer = new RadioData();
            			// Entries are added before parsing. A JSONException stops the loop but
            			// keeps the stations already added.
            			mList.add(announcer);
            			announcer.parse((JSONObject) uMediaArray.get(j));
            		}
            	}

            } catch (JSONException e) {
            	AppLog.logStackTrace(e);
            }
        }
        printMe();
    }
    
    @Override
    public boolean equals(Object o) {
    	boolean equal = false;
        if (o instanceof RadioListData) {
        	RadioListData p = (RadioListData) o;
        	// Lists are compared only by what getCurPlayData returns on each, using that result's
        	// own equals.
        	equal = getCurPlayData().equals(p.getCurPlayData());
        }
        
        
        AppLog.logDebug(getClass().getName() + ".equals() " + equal);
        return equal;
    }

    private void printMe() { // 测试使用
        AppLog.logDebug("printMe " + getClass().getName());
    }

	/**
	 * Wraps a single item in a new one-entry list, with no parsing.
	 */
	public static RadioListData createListData(GeneralBaseData aData) {
		RadioListData result = new RadioListData();
		result.mList.add(aData);
		return result;
	}
}
