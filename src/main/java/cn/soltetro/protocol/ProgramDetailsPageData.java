/*
 * Holds a program detail record. The same JSON object is first parsed as a ProgramData, then its
 * radio, dj and aod entries are read into this object. The replay list mData gets the program
 * name, the joined DJ names and the DJ list.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDetailsPageData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public ProgramData program = new ProgramData();
	public RadioData radio = new RadioData(); // 电台
	public ArrayList<DjData> dj = new ArrayList<DjData>();
	public AodListData mData = new AodListData();
	public String djName = "";
	
	public void parse(JSONObject data) {
		if (data != null) {
			program.parse(data);
			radio.parse(JsonUtils.getJSONObject(data, "radio"));
			// One try covers the DJs, the replays and the copy into mData, so a JSONException in
			// the DJ loop skips all the rest.
			try{
				JSONArray array = JsonUtils.getJSONArray(data, "dj");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						DjData t = new DjData();
						dj.add(t);
						t.parse((JSONObject) array.get(i));
						djName = djName + " " + t.name;
					}
				}

				array = JsonUtils.getJSONArray(data, "aod");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						AodData t = new AodData();
						mData.mList.add(t);
						t.parse((JSONObject) array.get(i));
					}
				}
			
				mData.programName = program.name;
				mData.djName = djName;
				// mData shares this dj list rather than a copy.
				mData.dj = dj;
			}catch(JSONException e){
				AppLog.logStackTrace(e);
			}
		}
		printMe();
	}
	
	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
	}
}
