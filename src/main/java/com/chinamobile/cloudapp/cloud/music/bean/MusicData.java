/*
 * Album model filled from JSON. parse reads the full album form: it keeps a numeric favourites
 * count and the raw listen count before rewriting both as display text, and it rebuilds the owner
 * and singer lists. parse_special reads the abbreviated keys and only adds to the singer list.
 * getSubLine1 and getSubLine2 build their display lines once and cache them.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专辑
 */
public class MusicData extends GeneralBaseData {

    private static final long serialVersionUID = 2L;
    public String author = "";
    public String comment_count = "0";
    public String listened_count = "0";
    /**
     * Holds the listen count as received, before formatCount rewrites listened_count.
     */
    public String listened_count_ = "0";
    public String favorites_count = "0";
    public String chapters_count = "0";
    public String chapter_type = "";

    public String play_pic = "";

    public String sort_by = "";

    // 收藏数
    public int collectionCount = 0;
    // 歌手
    public String singer_name = "";

    public MusicData() {
        // Every album starts with type code 111.
        type = 111;
    }

    public String upStatus = "";

    public String writer = ""; //作者
    public String uptime = "";//更新时间
    public ArrayList<MusicOwner> ownerList = new ArrayList<MusicOwner>();

    public String create_date = "";
    public String pic = "";
    public String description = "";


    public ArrayList<SingerData> singer = new ArrayList<SingerData>();
    public String af = "";



    @Override
    public void parse(JSONObject obj) {
        if (obj != null) {
            // Base fields are parsed first so that logo can then be replaced with pic.
            super.parse(obj);
            singer_name = JsonUtils.getString(obj, "singer_name");
            description = JsonUtils.getString(obj, "description");
            pic = JsonUtils.getString(obj, "pic");
            logo = pic;
            create_date = JsonUtils.getString(obj, "create_date");

            author = JsonUtils.getString(obj, "author");
            chapter_type = JsonUtils.getString(obj, "chapter_type");
            comment_count = JsonUtils.getString(obj, "comment_count");
            listened_count = JsonUtils.getString(obj, "listened_count");
            favorites_count = JsonUtils.getString(obj, "favorites_count");
            chapters_count = JsonUtils.getString(obj, "chapters_count");
            play_pic = JsonUtils.getString(obj, "play_pic");
            // The raw copy is taken here, before listened_count is replaced with its formatted
            // text further down.
            listened_count_ = listened_count;
            upStatus = JsonUtils.getString(obj, "up_status");
            
            writer = JsonUtils.getString(obj, "writer");
            uptime = JsonUtils.getString(obj, "uptime");
            setStyleType(JsonUtils.getString(obj, "style"));
            setTagText(JsonUtils.getString(obj, "label"));
            setTagColor(JsonUtils.getString(obj, "label_color"));
            // A missing up_status shows as "更新中".
            if(TextUtils.isEmpty(upStatus)){
                upStatus = "更新中";
            }
            sort_by = JsonUtils.getString(obj, "sort_by");

            // Parsed from the raw string before formatCount rewrites favorites_count below.
            collectionCount = CommUtils.parseInteger(favorites_count);

            // 格式化收听数和收藏数
            listened_count = CommUtils.formatCount(listened_count);
            favorites_count = CommUtils.formatCount(favorites_count);

            try {
                JSONArray ownerArray = JsonUtils.getJSONArray(obj, "owner");
                // Owners are cleared so that a repeated parse does not duplicate them. A
                // JSONException from get stops the loop and keeps the owners read so far.
                ownerList.clear();
                if (ownerArray != null && ownerArray.length() > 0) {
                    for (int i = 0; i < ownerArray.length(); i++) {
                        MusicOwner mo = new MusicOwner();
                        mo.parse((JSONObject) ownerArray.get(i));
                        ownerList.add(mo);
                    }
                }

            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }

            JSONArray jsonMusicArray = JsonUtils.getJSONArray(obj, "singer");
            // Cleared for the same reason, and null elements in the singer array are skipped.
            singer.clear();
            if (jsonMusicArray != null) {
                for (int i = 0; i < jsonMusicArray.length(); i++) {
                    JSONObject jsonObj = JsonUtils.getJSONObjectAt(jsonMusicArray, i);
                    if (jsonObj != null) {
                        SingerData pd = new SingerData();
                        pd.parse(jsonObj);
                        singer.add(pd);
                    }
                }
            }
        }
        // Logs even when obj is null.
        printMe();
    }

    /**
     * 解析专辑接口的简写字段数据
     */
    public void parse_special(JSONObject jsonObj)
    {
    	// Reads the abbreviated keys only. The singer list is not cleared, so each call appends
    	// another SingerData that carries just an id.
    	id = JsonUtils.getString(jsonObj, "aid");
    	name = JsonUtils.getString(jsonObj, "an");
    	
    	//创造歌手
    	SingerData singerData = new SingerData();
    	singerData.id = JsonUtils.getString(jsonObj, "sid");
    	singer.add(singerData);
    	
    	pic = JsonUtils.getString(jsonObj, "p");
    	
    	create_date = JsonUtils.getString(jsonObj, "t");
    	introduction = JsonUtils.getString(jsonObj, "ai");
    	af = JsonUtils.getString(jsonObj, "af");
    }
    
    /**
     * Joins singer names with "、": two singers A and B give "A、B", and an empty list gives "".
     */
    public String getSingerStr() {
        String str = "";
        for (int i = 0; i < singer.size(); i++) {
            str = str + singer.get(i).name;
            if (i != singer.size() - 1) {
                str = str + "、";
            }
        }
        return str;
    }

    private void printMe() {
        AppLog.logDebug("printMe " + getClass().getName());
        AppLog.logDebug("printMe author: " + author);
    }

    @Override
    public String getKey() {
        // No cache key is provided for albums, so getKey returns null.
        return null;
    }



    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public String getUpTime() {
        String time = "";
        AppLog.logErrorTagged("MusicData", "getUpTime uptime " + uptime);
        // An empty uptime shows as "刚刚"; otherwise the value is passed through CommUtils.parseTime
        // and formatUpdateTime.
        if (TextUtils.isEmpty(uptime)) {
            time = "刚刚";
        } else {
            time = CommUtils.formatUpdateTime(CommUtils.parseTime(uptime));
        }
        return time;
    }
    

    /**
     * 获取听众数
     * */
    public String getListenerNum(){
        // With listened_count "12" this returns "12人收听" followed by four spaces.
        StringBuffer desc = new StringBuffer();
        desc.append(listened_count).append("人收听");
        desc.append("    ");
        return desc.toString();
    }

    /**
     * subLine1 and subLine2 are built on first request and kept. Nothing in this class resets
     * them, so a later parse leaves the cached text unchanged.
     */
    private String subLine1;

    private String subLine2;

    @Override
    public String getSubLine1() {
        if (subLine1 != null)
            return subLine1;
        StringBuffer stitle = new StringBuffer();
        // intro comes from the base data and is trimmed before it is cached.
        stitle.append(intro);
        subLine1 = stitle.toString().trim();
        return subLine1;
    }

    @Override
    public String getSubLine2() {
        if (subLine2 != null)
            return subLine2;

        StringBuffer desc = new StringBuffer();
        int styleType = getStyleType();
        // Style 21 gives the update time, listeners and favourites separated by four spaces, as in
        // "刚刚    X人收听    Y人收藏" with the formatted counts; any other style shows intro.
        if (styleType == 21) {
            desc.append(getUpTime());
            desc.append("    ");
            desc.append(listened_count).append("人收听");
            desc.append("    ");
            desc.append(favorites_count).append("人收藏");
        } else {
            desc.append(intro);
        }

        subLine2 = desc.toString();
        return subLine2;
    }

}
