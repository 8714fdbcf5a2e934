/*
 * Gathers a DJ detail record from one JSON object: the DJ profile, weibo ids, a program list and
 * an audio list built from that same object.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DjDetailsPageData implements Serializable {
	private static final long serialVersionUID = 1L;
	public DjData dj = new DjData();
	public DjWeiboData dj_weibo = new DjWeiboData();
	public ArrayList<ProgramData> program = new ArrayList<ProgramData>();
	public AodListData aodListData = new AodListData();
	
	public void parse(JSONObject json){
		if(json != null){
			// The profile is read from the top-level object itself, and aodListData keeps a
			// reference to this same DjData.
			dj.parse(json);
			aodListData.djData = dj;
			dj_weibo.parse(JsonUtils.getJSONObject(json,"dj_weibo"));
			
			try {
				// Because DjData.parse also reads "program", these entries are parsed into both
				// dj.ProgramList and this list. A JSONException here skips aodListData.parse and
				// the djName copy.
				JSONArray array = JsonUtils.getJSONArray(json, "program");
				if(array!=null && array.length()>0){
					for (int i=0;i<array.length();i++){
						ProgramData tempProgram = new ProgramData();
						program.add(tempProgram);
						tempProgram.parse((JSONObject) array.get(i));
					}
				}
				aodListData.parse(json);
				aodListData.djName = dj.name;
			} catch (JSONException e) {
				AppLog.logStackTrace(e);
			}
		}
		printMe();
	}
	
	private void printMe(){
		AppLog.logDebug("printMe "+this.getClass().getName());
	}
}
