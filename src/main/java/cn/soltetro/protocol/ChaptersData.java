/*
 * Models one audio chapter. parse fills the playback URLs, counts, album, style and label settings
 * and a list of play URLs, and it leaves the comment and praise counts non-empty. addApraise and
 * deleteApraise change praise_count in place. getKey identifies the chapter by album id and
 * chapter id, and equals compares url and id. A click opens the player with either this chapter
 * alone or specialChapterList at curIndex.
 */
package cn.soltetro.protocol;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChaptersData extends GeneralBaseData  {
	private static final long serialVersionUID = 2L;
	
	public String duration = "";
	public String size = "";
	public String download_url = "";
	public String listened_count = "";
	public String sequence_time ="";
	public String comment_list ="";
	public String played_time ="";
	public String uptime ="";
	/**
	 * This default is kept when download_point is missing or empty.
	 */
	public int download_point = 99999;
	public String comment_count = "0";
	public AlbumData album = new AlbumData();
	public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();
	public int downloadState = -10;
	public boolean isChecked = false;
	public boolean isDownload = false;
	public String praise_count = "";//点赞
	public String logo = "";
	public String nums = "";
	
	/**
	 * When this is non-empty, a click plays this list instead of the chapter alone, starting at
	 * curIndex.
	 */
	public ArrayList<GeneralBaseData> specialChapterList = new ArrayList<GeneralBaseData>();
	public int curIndex = 0;
	
	public ChaptersData(){
    	
    }
	
	@Override
	public void parse(JSONObject jo) {
		if (jo != null) {
			super.parse(jo);
			type = 7;
			duration = JsonUtils.getString(jo, "duration");
			size = JsonUtils.getString(jo, "size");
			// play_url goes to the inherited url, while the JSON field named url goes to
			// steroPlayUrl.
			url = JsonUtils.getString(jo, "play_url");
			steroPlayUrl = JsonUtils.getString(jo, "url");
			download_url = JsonUtils.getString(jo, "download_url");
			listened_count = JsonUtils.getString(jo, "listened_count");
			logo = JsonUtils.getString(jo, "logo");
			setStyleType(JsonUtils.getString(jo, "style"));
			setTagText(JsonUtils.getString(jo, "label"));
			setTagColor(JsonUtils.getString(jo, "label_color"));
			comment_list = JsonUtils.getString(jo, "comment_list");
			played_time = JsonUtils.getString(jo,"played_time");
			uptime = JsonUtils.getString(jo,"uptime");
			JSONObject joAlbum = JsonUtils.getJSONObject(jo, "album");
			// With a nested album object the full album is parsed. Otherwise only album_id is
			// kept, which is still enough for getKey.
			if (joAlbum != null) {
			    album.parse(joAlbum);
			} else {
			    album.id = JsonUtils.getString(jo, "album_id");
			}
			comment_count = JsonUtils.getString(jo,"comment_count");
			sequence_time = JsonUtils.getString(jo,"sequence_time");
			praise_count = JsonUtils.getString(jo,"praise_count");
            //节目评论数解析
			if(TextUtils.isEmpty(comment_count)){
	            comment_count = "0";
	        }
			//点赞数
			praise_count = CommUtils.formatCount(praise_count);
			if(TextUtils.isEmpty(praise_count)){
	            praise_count = "0";
	        }
			String downloadP = JsonUtils.getString(jo, "download_point");
            // A non-empty value goes through CommUtils.parseInt; an empty one resets to 99999.
            if(!TextUtils.isEmpty(downloadP)){
            	download_point = CommUtils.parseInt(downloadP);
            } else {
            	download_point = 99999;
			}
            
            try {
                JSONArray playListArray = JsonUtils.getJSONArray(jo, "play_list");
                // play_list entries are appended to playUrlList. A JSONException from get is
                // logged and ends the loop, keeping the entries already added.
                if (playListArray != null && playListArray.length() > 0) {
                    for (int i = 0; i < playListArray.length(); i ++) {
                        PlayUrlData bean = new PlayUrlData();
                        bean.parse((JSONObject)playListArray.get(i));
                        playUrlList.add(bean);
                    }
                }   
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }

		}
		
		printMe();
	}
	
	@Override
	public boolean equals(Object object) {
	    if (!(object instanceof ChaptersData)) {
	        AppLog.logDebug(getClass().getName() + ".equals() false");
	        return false;
	    }
	    
	    ChaptersData chapter = (ChaptersData) object;
	    
	    // Two chapters are equal only when both url and id match. Anything that is not a
	    // ChaptersData is unequal and is logged.
	    return url.equals(chapter.url) && id.equals(chapter.id);
	}
	
	public void printMe(){
		AppLog.logDebug("printMe "+getClass().getName());
		final String space = "printMe ";
		AppLog.logDebug(space + "duration: " + duration);
		AppLog.logDebug(space + "size: " + size);
		AppLog.logDebug(space + "play_url: " + url);
		AppLog.logDebug(space + "download_url: " + download_url);
		AppLog.logDebug(space + "comment_list: " + comment_list);
	}

	@Override
	public String getKey() {
		// Example: album id 12 and chapter id 34 give album_12_chapter_34.
		return "album" + "_" + album.id+"_"+"chapter"+"_"+id;
	}
	
	/**
	 * 加点赞
	 */
	public void addApraise(){
		//如果为空的话默认则为0
		int praise = 0;
		// The increment runs only when a count exists. Example: "5" becomes "6", while an empty
		// count becomes "0".
		if(!TextUtils.isEmpty(praise_count)){
			praise = CommUtils.stringToInteger(praise_count).intValue();
			praise++;
		} 
		praise_count = CommUtils.intToString(praise);
	}
	
	/**
	 * 减点赞
	 */
	public void deleteApraise(){
		//如果为空的话默认则为0
		int praise = 0;
		if(!TextUtils.isEmpty(praise_count)){
			praise = CommUtils.stringToInteger(praise_count).intValue();
			praise--;
		} 
		// The count is clamped at zero, so "0" stays "0" and "3" becomes "2".
		praise = praise<0 ? 0 : praise;
		praise_count = CommUtils.intToString(praise);
	}

	@Override
	public String getSubLine1() {
		// The fixed unknown-album label is used only when album is null; album starts non-null.
		return album!=null?album.name:"未知专辑";
	}
	
    @Override
    public void onClick(View v) {
    	Context context = v.getContext();
    	AlbumChaptersListData data = new AlbumChaptersListData();
    	
    	// With no special list, the player gets a one-item list holding this chapter. Otherwise it
    	// gets specialChapterList itself, shared by reference, with playIndex set to curIndex.
    	if(specialChapterList.size() == 0){
    		data.album = this.album;
            data.mList.add(this);
    	}else{
    		data.album = this.album;
            data.mList = this.specialChapterList;
            data.playIndex = curIndex;
    	}
        // curIndex is passed in both cases and defaults to 0.
        ActivityNavigator.openPlayPage(context,data, curIndex,v);

    }
	
}
