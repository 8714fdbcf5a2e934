/*
 * Holds one ranking entry parsed from JSON: its name, picture and valid date, plus a list of
 * singers, each parsed into its own SingerData. The two subtitle lines are built on first request
 * and cached in fields. songRank2songData copies the entry into a new SongData, taking the logo
 * from pic and the singer name from the first singer.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 歌曲排行
 */
public class SongRankData extends GeneralBaseData
{
    private static final long serialVersionUID = 2L;

    public String valid_date = "";
    public String pic = "";
    public ArrayList<SingerData> singer = new ArrayList<SingerData>();

    @Override
    public void parse(JSONObject json) {
        if (json == null)
            return;
        super.parse(json);
        name = JsonUtils.getString(json, "name");
        pic = JsonUtils.getString(json, "pic");
        valid_date = JsonUtils.getString(json, "valid_date");
        // Cleared before refilling, so parsing the same object twice does not leave duplicate
        // singers in the list.
        singer.clear();
        JSONArray array = JsonUtils.getJSONArray(json, "singer");
        // A missing singer array leaves the list empty rather than null.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                SingerData data = new SingerData();
                data.parse(JsonUtils.getJSONObjectAt(array, i));
                singer.add(data);
            }
        }
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public String getTitle() {
        return name;
    }

    /**
     * Subtitle caches: null means not yet built, so a built empty string is still cached and
     * reused.
     */
    private String subLine1 = null;
    private String subLine2 = null;

    @Override
    public String getSubLine1() {
        if (subLine1 != null)
            return subLine1;
        // Built once from intro and trimmed; later calls return the cached text even if intro has
        // changed since.
        StringBuffer sb = new StringBuffer();
        sb.append(intro);
        subLine1 = sb.toString().trim();
        return subLine1;
    }

    @Override
    public String getSubLine2() {
        if (subLine2 != null)
            return subLine2;
        StringBuffer sb = new StringBuffer();
        getStyleType();
        // Nothing is appended to the buffer, so the cached second line is an empty string.
        subLine2 = sb.toString();
        return subLine2;
    }

    /**
     * Copies id and name and uses pic as the logo; only the first singer is read, and its name is
     * copied only when it is non-empty.
     */
    public SongData songRank2songData(){
        SongData songData = new SongData();
        songData.id = this.id;
        songData.name = this.name;
        songData.logo = this.pic;
        if(this.singer!=null && this.singer.size()>0){
            SingerData singerData = this.singer.get(0);
            if(!TextUtils.isEmpty(singerData.name)){
                songData.music.name = singerData.name;
            }
        }
        return songData ;
    }
}
