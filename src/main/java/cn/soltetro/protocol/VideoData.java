/*
 * Video item parsed from JSON on top of GeneralBaseData. It fixes its type code to 54 and copies
 * eight string fields.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class VideoData  extends GeneralBaseData   {
	private static final long serialVersionUID = 2L;
	
	public String subtitle_lan;
	public String description;
	public String create_time;
	public String content_cate;
	public String RN;
	public String language;
	public String pic;
	public String drama_type;
	
	
	/**
	 * The fields have no initializers, so they stay null until parse receives a non-null object.
	 */
	public VideoData(){
		 type = 54;      //类型判断
	}
	
	@Override
    public void parse(JSONObject json) {
        if (json != null) {
             super.parse(json);
             // Set again after super.parse, so any type the base parse writes is replaced.
             type = 54;
             subtitle_lan = JsonUtils.getString(json, "subtitle_lan");
             description = JsonUtils.getString(json, "description");
             create_time = JsonUtils.getString(json, "create_time");
             content_cate = JsonUtils.getString(json, "content_cate");
             RN = JsonUtils.getString(json, "RN");
             language = JsonUtils.getString(json, "language");
             pic = JsonUtils.getString(json, "pic");
             drama_type = JsonUtils.getString(json, "drama_type");
        }
    }
	/**
	 * Returns null for every instance.
	 */
	@Override
	public String getKey() {
		return null;
	}
	
}
