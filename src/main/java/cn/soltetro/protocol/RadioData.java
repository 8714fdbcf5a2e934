/*
 * Holds one radio station's data, parses it from a JSON object and turns it into display text.
 * parse fills the scalar fields, builds the stream list from play_list and builds the schedule
 * from program. The program value may be an array or a single object. Base-class fields such as
 * name, id, url and intro come from GeneralBaseData. The style type set during parsing decides
 * what getTitle, getSubLine1 and getSubLine2 return, and these read the first schedule entry. The
 * subtitle lines and the DJ names are built once and cached, so parse must run before the first
 * call to them.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioData extends GeneralBaseData { // 电台信息
    
	private static final long serialVersionUID = 3L;

    public String code_rate = "";
    public String fm_frequency = "";
    /**
     * Starts at "0". After parse it holds what CommUtils.formatCount makes of listened_count, and
     * the style 12 and 13 lines show it.
     */
    public String listened_count = "0";  
    public boolean is_getgame_info = false; // chat_room 为 open 时为 true
    public boolean enable = true; // 是否启用
    public String chat_room_enable = ""; // 是否支持聊天
    public String chat_room_id = ""; // 聊天室id

    public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>(); // 直播地址
    public ArrayList<ProgramData> programList = new ArrayList<ProgramData>(); // 节目排期
    public String icecast_play_url = "";
    
    /**
     * Caches for getSubLine1 and getSubLine2, where null means not built yet. Once set, they are
     * returned unchanged, even after a later parse.
     */
    private String subTitle = null;
    private String subLine2;

    public RadioData() {
        super();
        // 赋初值
        type = 2; // 电台
    }

    /**
     * A null object leaves every field untouched, and the values are still logged. The lists are
     * appended to and never cleared, so parsing the same instance twice doubles the stream and
     * schedule entries.
     */
    @Override
    public void parse(JSONObject uJobject) {
        if (uJobject != null) {
            super.parse(uJobject);
            // 电台总体播放链接
            icecast_play_url = JsonUtils.getString(uJobject, "icecast_play_url");
            // play_url goes into the inherited url, which equals also checks.
            url = JsonUtils.getString(uJobject, "play_url");
            code_rate = JsonUtils.getString(uJobject, "code_rate");
            listened_count = CommUtils.formatCount(JsonUtils.getString(uJobject, "listened_count")); // 收听人数
            setStyleType(JsonUtils.getString(uJobject, "style"));
            setTagText(JsonUtils.getString(uJobject, "label"));
            setTagColor(JsonUtils.getString(uJobject, "label_color"));
            // Only a chat_room of "open", in any case, sets is_getgame_info. Any other value
            // leaves the flag as it was.
            String tempStr = JsonUtils.getString(uJobject, "chat_room");
            if (!TextUtils.isEmpty(tempStr)) {
            	if (tempStr.equalsIgnoreCase("open")) {
            		is_getgame_info = true;
            	}
            }
            fm_frequency = JsonUtils.getString(uJobject, "fm_frequency");
            chat_room_enable = JsonUtils.getString(uJobject, "chat_room_enable");
            chat_room_id = JsonUtils.getString(uJobject, "chat_room_id");
            
            // Only "false", in any case, turns enable off. A missing or different value leaves the
            // default true.
            tempStr = JsonUtils.getString(uJobject, "enable");
            if (!TextUtils.isEmpty(tempStr)) {
            	if (tempStr.equalsIgnoreCase("false")) {
            		enable = false;
            	}
            }
            
            // 如果有直播地址，放入到直播地址列表中
            try {
            	// Each element is cast to JSONObject. A JSONException stops the loop and is only
            	// logged, and the streams added so far stay in the list.
            	JSONArray mediaList = JsonUtils.getJSONArray(uJobject, "play_list");
            	if (mediaList != null && mediaList.length() > 0) {
            		for (int i = 0; i < mediaList.length(); i++) {
            			PlayUrlData media = new PlayUrlData();
            			media.parse((JSONObject) mediaList.get(i));
            			playUrlList.add(media);
            		}
            	}
            } catch (JSONException e) {
            	AppLog.logStackTrace(e);
            }
            
            // 节目排期，可能是数组或单个对象
            try {
            	// The object form is tried when the array is missing or empty, so
            	// {"program":{...}} gives a one-entry schedule.
            	JSONArray uMediaArray = JsonUtils.getJSONArray(uJobject, "program");
            	if (uMediaArray != null && uMediaArray.length() > 0) {
            		for (int j = 0; j < uMediaArray.length(); j++) {
            			ProgramData announcer = new ProgramData();
            			announcer.parse((JSONObject) uMediaArray.get(j));
            			programList.add(announcer);
            		}
            	} else {
            		JSONObject uMediaObject = JsonUtils.getJSONObject(uJobject, "program");
            		if (uMediaObject != null) {
	            		ProgramData announcer = new ProgramData();
	            		announcer.parse(uMediaObject);
	            		programList.add(announcer);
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
    	// Two stations match only when this one's url and id are both non-empty and equal the
    	// other's. With an empty url or id, this instance equals nothing, not even itself.
    	boolean equal = false;
        if (o instanceof RadioData) {
        	RadioData p = (RadioData) o;
        	if (TextUtils.isEmpty(url) || TextUtils.isEmpty(id)) {
        		return equal;
        	} else {
        		if (url.equals(p.url) && id.equals(p.id)) {
        			equal = true;
        		}
        	}
        }
        
        AppLog.logDebug(getClass().getName() + ".equals() " + equal);
        return equal;
    }
    
    /**
     * Name of the first schedule entry, or an empty string when the schedule is empty.
     */
    private String getProgramName() {
    	String result = "";
    	if (programList.size() > 0) {
    		result = programList.get(0).name;
    	}
    	return result;
    }
    
    /**
     * Cache for getDjName. It is set on the first call, even to an empty string when there is no
     * schedule, and never rebuilt.
     */
    private String djsName = null;
    private String getDjName() {
    	String result = "";
    	if (djsName != null) {
    		result = djsName;
    	} else {
	    	// Joins the first entry's DJ names with commas and no spaces, so DJs A and B give
	    	// "A,B".
	    	StringBuffer names = new StringBuffer();
	    	if (programList.size() > 0) {
	    		int count = 0;
	    		for(DjData aDj: programList.get(0).dj) {
	    			if (count > 0) {
	    				names.append(",");
	    			}
	    			names.append(aDj.name);
	    			count ++;
	    		}
	    	}
	    	djsName = names.toString();
	    	result = djsName;
    	}
    	return result;
    }

    private void printMe() { // 测试使用
        AppLog.logDebug("printMe " + getClass().getName());
        AppLog.logDebug("printMe play_url: " + url);
        AppLog.logDebug("printMe code_rate: " + code_rate);
        AppLog.logDebug("printMe fm_frequency: " + fm_frequency);
        AppLog.logDebug("printMe enable: " + enable);
    }

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public String getTitle() {
		String result = "";
		// Style 13 titles with the first program's name, or a placeholder meaning no program info
		// when that name is empty. Other styles use the station name.
		if (getStyleType() == 13) {
			result = getProgramName();
			if (TextUtils.isEmpty(result)) {
				result = "暂无节目信息";
			}
		} else {
			result = name;
		}

		return result;
	}

	@Override
	public String getSubLine1() {
		String result = "";
		if (subTitle != null) {
			result = subTitle;
		} else {
			StringBuffer strDes = new StringBuffer();
			// Style 11 shows the program name or the placeholder, and style 12 the count plus a
			// listeners suffix, so 120 gives "120人收听". Style 13 shows the station name, and any
			// other style shows the intro.
			if (getStyleType() == 11) {
				// 显示播放的节目名
				String programName = getProgramName();
				if (TextUtils.isEmpty(programName)) {
					strDes.append("暂无节目信息");
				} else {
					strDes.append(programName);
				}
			} else if (getStyleType() == 12) {
				// 显示收听人数
				strDes.append(listened_count);
				strDes.append("人收听");
			} else if (getStyleType() == 13) {
				strDes.append(name);
			} else {
				strDes.append(intro);
			}

			subTitle = strDes.toString();
			result = subTitle;
		}

		return result;
	}

	@Override
	public String getSubLine2() {
		String result = "";
		if (subLine2 != null) {
			result = subLine2;
		} else {
			// Style 11 gives "主播：" plus the DJ names, or an empty line when there are none, and
			// style 12 gives an empty line. Style 13 gives the listener count, and any other style
			// gives "无".
			StringBuffer strDes = new StringBuffer();
			// 显示主播 格式: 主播：xxx
			if (getStyleType() == 11) {
				String tempStr = getDjName();
				if (!TextUtils.isEmpty(tempStr)) {
					strDes.append("主播：");
					strDes.append(tempStr);
				}
			} else if (getStyleType() == 12) {
				// 不显示
				
			} else if (getStyleType() == 13) {
				// 显示收听人数 格式: xxx人收听
				strDes.append(listened_count);
				strDes.append("人收听");
			} else {
				strDes.append("无");
			}
			this.subLine2 = strDes.toString();
			result = this.subLine2;
		}

		return result;
	}


}
