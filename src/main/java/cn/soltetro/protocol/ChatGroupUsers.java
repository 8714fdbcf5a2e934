/*
 * Represents one chat group. parse reads the group key and turns each element of the members array
 * into a ChatGroupUserMsg appended to users. A null object leaves the key empty and the list
 * unchanged.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatGroupUsers implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<ChatGroupUserMsg> users = new ArrayList<ChatGroupUserMsg>();
	public String key = "";

	public ChatGroupUsers(){
		
	}
	
	public void parse(JSONObject groups) {
		if (groups != null) {
			key = JsonUtils.getString(groups, "key");
			try {
                JSONArray array = JsonUtils.getJSONArray(groups, "members");// 获取user数组
                // A missing or empty members array adds nobody. A JSONException while reading an
                // element is logged and ends the loop, keeping the members added so far.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                    	ChatGroupUserMsg bean = new ChatGroupUserMsg();
                        bean.parse((JSONObject)array.get(i));
                        users.add(bean);
                    }
                }  
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
		}
	}
}
