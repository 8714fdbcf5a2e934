/*
 * Represents one on-demand audio item, parsed from a JSON object. parse first lets GeneralBaseData
 * fill the shared fields, then forces type to 5, takes url from "play_url", and reads the item's
 * own strings, its download price and its list of play addresses. equals and getKey both identify
 * an item by id and url together. isLocalFile separates local files from streamed items by the
 * form of url.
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

public class AodData extends GeneralBaseData {
    
    private static final long serialVersionUID = 1L;
    
    public String download_url = "";
    
    public String duration = "";
    
    public String played_time = "";
    
    //描述码率
    public String code_rate = "";
    
    //描述点播大小
    public String size = "";
    
    public String listened_count = "";

    // 评论个数
    public String comment_count = "0";
    
    public String comment_list = "";
    
    //dj姓名
    public String djname = "";
    
    /***AOD下载消耗金额*/
    public int download_point = 99999;
    
    public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();  //播放地址列表

    @Override
    public void parse(JSONObject json)
    {
        if (json != null)
        {
            super.parse(json);
            
            // Type is fixed at 5 whatever the JSON says, the same code AlbumListPage's parser maps
            // to AodData.
            type = 5; 
            
            /** 这里解析的是播放地址*/
            url = JsonUtils.getString(json, "play_url");
            
            download_url = JsonUtils.getString(json, "download_url");
            
            duration = JsonUtils.getString(json, "duration");
            
            played_time = JsonUtils.getString(json, "played_time");
            
            code_rate = JsonUtils.getString(json, "code_rate");
            
            size = JsonUtils.getString(json, "size");
            
            listened_count = JsonUtils.getString(json, "listened_count");
            
            comment_list = JsonUtils.getString(json, "comment_list");
            
            comment_count = JsonUtils.getString(json, "comment_count");
            // A missing or empty comment count becomes "0", so the field is a number string when
            // the key is absent.
            if(TextUtils.isEmpty(comment_count)){
            	comment_count = "0";
            }
            
            String pointTxt = JsonUtils.getString(json, "download_point");
            // Only a non-empty value goes through CommUtils.parseInt; an empty value resets the
            // price to the 99999 default.
            if (!TextUtils.isEmpty(pointTxt))
            {
                download_point = CommUtils.parseInt(pointTxt);
            }
            else
            {
                download_point = 99999;
            }
            
            try 
            {
                // Each play_list entry is cast to JSONObject and appended; entries parsed before a
                // JSONException stay in playUrlList, and parsing the same object twice appends the
                // entries again.
                JSONArray jr = JsonUtils.getJSONArray(json,"play_list");
                if (jr != null && jr.length() > 0) 
                {  
                    for (int i = 0; i < jr.length(); i++) 
                    {  
                        PlayUrlData temp = new PlayUrlData();
                        temp.parse((JSONObject)jr.get(i));
                        playUrlList.add(temp);
                    }  
                }
            } 
            catch (JSONException e)
            {
                AppLog.logStackTrace(e);
            }
        }
        // printMe logs even when json was null.
        printMe();
    }
    
    /**重写GeneralBaseData的equals方法,再此进行比较*/
	@Override
	public boolean equals(Object o){
		boolean flag = false;
		if (o instanceof AodData) {
			AodData temp = (AodData) o;
			// Both url and id must match; for example, the same id with a different url is not
			// equal.
			if (url.equals(temp.url)&&id.equals(temp.id)) {
				flag = true;
			}
		}
		AppLog.logDebug(getClass().getName()+".equals() "+flag);
		return flag;
	}
    
    public void printMe()
    {
        AppLog.logDebug("printMe " + getClass().getName());
        AppLog.logDebug("printMe play_url: " + url);
        AppLog.logDebug("printMe download_url: " + download_url);
        AppLog.logDebug("printMe duration: " + duration);
        AppLog.logDebug("printMe played_time: " + played_time);
        AppLog.logDebug("printMe code_rate: " + code_rate);
        AppLog.logDebug("printMe size: " + size);
        AppLog.logDebug("printMe listened_count: " + listened_count);
        AppLog.logDebug("printMe comment_list: " + comment_list);
        AppLog.logDebug("printMe download_point: " + download_point);
    }
    
    /**是否本地文件*/
    public boolean isLocalFile() {
        // Any url that CommUtils.isHttpUrl rejects counts as local, such as the file paths set by
        // AodListData.convertListData.
        return !CommUtils.isHttpUrl(url);
    }

	@Override
	public String getKey() {
		// For example, id "12" and url "a.mp3" give the key "aod_12_a.mp3".
		return "aod_" + id + "_" + url;
	}

}
