/*
 * Song model. parse reads the full song form: play and stereo URLs, counts with "0" defaults, the
 * album (as an object or only its id), alternative play URLs and singers. parse_special reads the
 * short search keys instead. Songs inside a SingleMusicListData keep a reference to it and their
 * index, which onClick uses to open the play page on the whole list. Equality needs both url and
 * id to match, and PlayListAdapter relies on this to highlight the current song.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.PlayUrlData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.ListUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongData extends GeneralBaseData {

    private static final long serialVersionUID = 2L;

    public String duration = "";
    public String size = "";
    public String download_url = "";
    public String listened_count = "";
    public String sequence_time = "";
    public String comment_list = "";
    public String played_time = "";
    public String uptime = "";
    /**
     * 99999 is used whenever download_point is absent or empty.
     */
    public int download_point = 99999;
    public String comment_count = "0";
    public MusicData music = new MusicData();
    public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();
    public int downloadState = -10;

    public boolean isChecked = false;
    public boolean isDownload = false;
    public String praise_count = "";
    public String nums = ""; // 歌曲的数量
    public String lrc = ""; //歌词
    /**
     * Set by SingleMusicListData.parse and null for songs parsed on their own.
     */
    public SingleMusicListData singleMusicListData;
    public int curIndex = 0;//当前歌曲在队列中Index
    /**
     * Index within the source "song" array, passed to the play page.
     */
    public int index = 0;
    public String pic = "";//  图片
    public ArrayList<SingerData> singer = new ArrayList<SingerData>();

    public ArrayList<MusicData> musicDatas = new ArrayList<MusicData>(); //专辑列表

	public String R = "";//参考值
	public String create_date;//创建时间
	public String author = "";

    public SongData() {
        type = 115;
    }

    public void parse(JSONObject obj) {
        if (obj != null) {
            super.parse(obj);

            // Reasserted after super.parse so the song keeps type 115 whatever the base parse set.
            type = 115;

            duration = JsonUtils.getString(obj, "duration");
            size = JsonUtils.getString(obj, "size");
            // play_url becomes url, while the key "url" goes to steroPlayUrl.
            url = JsonUtils.getString(obj, "play_url");
            steroPlayUrl = JsonUtils.getString(obj, "url");
            download_url = JsonUtils.getString(obj, "download_url");
            listened_count = JsonUtils.getString(obj, "listened_count");
            logo = JsonUtils.getString(obj, "logo");
            setStyleType(JsonUtils.getString(obj, "style"));
            setTagText(JsonUtils.getString(obj, "label"));
            setTagColor(JsonUtils.getString(obj, "label_color"));
            comment_list = JsonUtils.getString(obj, "comment_list");
            played_time = JsonUtils.getString(obj, "played_time");
            uptime = JsonUtils.getString(obj, "uptime");

            // Without an album object only the album id is set, and the other MusicData fields
            // stay as they were.
            JSONObject jobj = JsonUtils.getJSONObject(obj, "album");
            if (jobj != null) {
                music.parse(jobj);
            } else {
                music.id = JsonUtils.getString(obj, "album_id");
            }

            comment_count = JsonUtils.getString(obj, "comment_count");
            sequence_time = JsonUtils.getString(obj, "sequence_time");
            praise_count = JsonUtils.getString(obj, "praise_count");
            create_date = JsonUtils.getString(obj, "create_date");
            pic = JsonUtils.getString(obj, "pic");

            // comment_count stays unformatted, while praise_count below is formatted and then
            // defaulted to "0".
            if(TextUtils.isEmpty(comment_count)){
                comment_count = "0";
            }
            praise_count = CommUtils.formatCount(praise_count);
            if (TextUtils.isEmpty(praise_count)) {
                praise_count = "0";
            }
            String download_point_str = JsonUtils.getString(obj, "download_point");
            if (!TextUtils.isEmpty(download_point_str)) {
                // For example, "5" gives 5, while a missing or empty value gives 99999.
                download_point = CommUtils.parseInt(download_point_str);
            } else {
                download_point = 99999;
            }

            try {
                // playUrlList is appended to and never cleared here, so parsing twice repeats
                // entries. A JSONException keeps the entries read so far.
                JSONArray playUrlArray = JsonUtils.getJSONArray(obj, "play_list");
                if (playUrlArray != null && playUrlArray.length() > 0) {
                    for (int i = 0; i < playUrlArray.length(); i++) {
                        PlayUrlData pd = new PlayUrlData();
                        pd.parse((JSONObject) playUrlArray.get(i));
                        playUrlList.add(pd);
                    }
                }

            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
            
            // Each element adds a SingerData, even when getJSONObjectAt returns null, in which
            // case that singer stays empty.
            singer.clear();
            JSONArray singerJsonMusicArray = JsonUtils.getJSONArray(obj, "singer");
            if (singerJsonMusicArray != null) {
                for (int i = 0; i < singerJsonMusicArray.length(); i++) {
                    SingerData pd = new SingerData();
                    pd.parse(JsonUtils.getJSONObjectAt(singerJsonMusicArray, i));
                    singer.add(pd);
                }
            }
            
            // Without a pic, the logo is used.
            if(TextUtils.isEmpty(pic))
            {
            	pic = logo;
            }
        }

        printMe();
    }

    /**
     * 解析新增加的歌曲数据
     */
	public void parse_special(JSONObject jsonObj) {

    	// Reads short keys only. It adds one singer with just a name and one MusicData with just a
    	// name to musicDatas, and leaves music untouched. The singer list is not cleared first.
    	id = JsonUtils.getString(jsonObj, "mid");
    	name = JsonUtils.getString(jsonObj, "mn");
    	
    	SingerData pd = new SingerData();
    	pd.name = JsonUtils.getString(jsonObj, "sn");
    	singer.add(pd);
    	
    	//专辑图片
    	pic = JsonUtils.getString(jsonObj, "p");
    	
    	R = JsonUtils.getString(jsonObj, "R");
    	
       	MusicData musicData = new MusicData();
    	musicDatas.add(musicData);
    	musicData.name = JsonUtils.getString(jsonObj, "an");//专辑名
	}
  
    /**
     * Same "、" join as MusicData: singers A, B and C give "A、B、C".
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

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof SongData) {
            SongData data = (SongData) o;
            // Both url and id must match, and objects of other types never equal a SongData.
            if (this.url.equals(data.url) && this.id.equals(data.id)) {
                ret = true;
            }
        } else {
            AppLog.logDebug(getClass().getName() + ".equals() false");
        }
        return ret;
    }

    public void printMe() {
        AppLog.logDebug("printMe " + getClass().getName());
        AppLog.logDebug("printMe duration: " + duration);
        AppLog.logDebug("printMe size: " + size);
        AppLog.logDebug("printMe play_url: " + url);
        AppLog.logDebug("printMe download_url: " + download_url);
        AppLog.logDebug("printMe comment_list: " + comment_list);

    }

    @Override
    public String getKey() {
        // music.id "12" and id "34" give "music_12_single_34".
        return "music_" + music.id + "_single_" + id;
    }

    /**
     * 子对象加赞
     */
    public void addApraise() {
        // Counts up from the stored text: "5" becomes "6", while an empty praise_count becomes "0"
        // because the increment is skipped.
        int praiseCount = 0;
        if (!TextUtils.isEmpty(praise_count)) {
            praiseCount = CommUtils.parseInteger(praise_count).intValue();
            praiseCount++;
        }
        praise_count = CommUtils.intToString(praiseCount);
    }

    /**
     * 子对象取消加赞
     */
    public void deleteApraise() {
        // Never goes below zero: "1" and "0" both give "0", as does an empty value.
        int praiseCount = 0;
        if (!TextUtils.isEmpty(praise_count)) {
            praiseCount = CommUtils.parseInteger(praise_count).intValue();
            praiseCount--;
        }
        
        praise_count = CommUtils.intToString(praiseCount > 0 ? praiseCount : 0);
        
    }

    @Override
    public String getSubLine1() {
        // music starts non-null, so the fallback applies only if it is set to null.
        return music != null ? music.name : "未知专辑";
    }

    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        // With a non-empty owning list, the play page opens on that list at this song's index;
        // otherwise the base click handling runs.
        if (singleMusicListData != null && ListUtils.isNotEmpty(singleMusicListData.mList)) {
            ActivityNavigator.openPlayPage(context, singleMusicListData, index, null);
        } else {
            super.onClick(v);
        }
    }

	public void setSingerStr(String singerStr) {
		// A null or empty string leaves the singers unchanged; otherwise they become one
		// SingerData with that name.
		if(!TextUtils.isEmpty(singerStr))
		{
			singer.clear();
			SingerData singerData = new SingerData();
			singerData.name = singerStr;
			singer.add(singerData);
		}
	}
	
}
