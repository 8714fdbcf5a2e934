/*
 * Collects hot search words into four string lists. The plain strings of the top-level "keywords"
 * array go to hot_radio, and the "text" of each object in the "news", "video" and "music" arrays
 * under "other" goes to hot_news, hot_video and hot_music.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotSearchWordsPageData extends GeneralBaseData{
	private static final long serialVersionUID = 1L;

	/**
	 * The lists are created once per instance and parse only appends, so parsing into the same
	 * object again adds a second copy of the entries.
	 */
	public ArrayList<String> hot_radio = new ArrayList<String>();
	public ArrayList<String> hot_news = new ArrayList<String>();	
	public ArrayList<String> hot_video = new ArrayList<String>();
	public ArrayList<String> hot_music = new ArrayList<String>();
	
	/**
	 * This class's parse does not assign name or text.
	 */
	public String name;
	public String text;

	public HotSearchWordsPageData(){
		
	}
	
	@Override
	public void parse(JSONObject obj) {
		if(obj != null){
			super.parse(obj);
			//电台
			JSONArray array = JsonUtils.getJSONArray(obj, "keywords");
			String temp;
			if(array != null){
				for(int index=0; index<array.length(); index++){
					temp = JsonUtils.getStringAt(array, index);
					hot_radio.add(temp);
				}
			}
			//其他
			JSONObject otherObj = JsonUtils.getJSONObject(obj, "other");
			// Without an "other" object only hot_radio is filled, and a missing array leaves its
			// list untouched.
			if(otherObj != null){
				//新闻
				array = JsonUtils.getJSONArray(otherObj, "news");
				if(array != null){
					for(int index=0; index<array.length(); index++){
						JSONObject textObj = JsonUtils.getJSONObjectAt(array, index);
						temp = JsonUtils.getString(textObj, "text");
						hot_news.add(temp);
					}
				}
				//视频
				array = JsonUtils.getJSONArray(otherObj, "video");
				if(array != null){
					for(int index=0; index<array.length(); index++){
						JSONObject textObj = JsonUtils.getJSONObjectAt(array, index);
						temp = JsonUtils.getString(textObj, "text");
						hot_video.add(temp);
					}
				}
				//音乐
				array = JsonUtils.getJSONArray(otherObj, "music");
				if(array != null){
					for(int index=0; index<array.length(); index++){
						JSONObject textObj = JsonUtils.getJSONObjectAt(array, index);
						temp = JsonUtils.getString(textObj, "text");
						hot_music.add(temp);
					}
				}
				
			}
		}
	}
	
	
	@Override
	public String getKey() {
		return null;
	}
}
