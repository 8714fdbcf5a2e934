/*
 * One album's play list. parse fills the shared album MusicData, turns each "song" element into a
 * SongData appended to mList, and turns an element typed "more" into moreData. Songs without their
 * own singers get the album-level singer list, and each song keeps a back-reference to this list
 * and its index. Two lists are equal when their current play data are equal.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.MoreData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleMusicListData extends BaseListData {

    private static final long serialVersionUID = 4L;

    public MusicData music = new MusicData();

    public String refreshUrl = "";
    public int pageNumber = 1;
    public int allNumber = 0;

    public SingleMusicListData() {
        type = 7;
    }

    public void parse(JSONObject obj) {
        if (obj != null) {
            music.parse(obj);
            // Reset so that a reply without a "more" element leaves none from an earlier parse.
            this.moreData = null;
            // Built separately from music.singer, and every song that lacks singers shares this
            // one list instance.
            ArrayList<SingerData> singer = new ArrayList<SingerData>();
            JSONArray jsonSingerArray = JsonUtils.getJSONArray(obj, "singer");
            if (jsonSingerArray != null) {
                for (int i = 0; i < jsonSingerArray.length(); i++) {
                    JSONObject jsonObj = JsonUtils.getJSONObjectAt(jsonSingerArray, i);
                    if (jsonObj != null) {
                        SingerData pd = new SingerData();
                        pd.parse(jsonObj);
                        singer.add(pd);
                    }
                }
            }
            try {
                JSONArray jsonMusicArray = JsonUtils.getJSONArray(obj, "song"); // 所有音乐
                if (jsonMusicArray != null && jsonMusicArray.length() > 0) {
                    for (int i = 0; i < jsonMusicArray.length(); i++) {
                        // A JSONException stops the loop and keeps the songs already added. mList
                        // is not cleared first, so a second parse appends.
                        JSONObject jsonObj = (JSONObject) jsonMusicArray.get(i);
                        String type = JsonUtils.getString(jsonObj, "type");
                        if (!TextUtils.isEmpty(type) && type.equals("more")) {// 更多
                            moreData = new MoreData();
                            moreData.parse(jsonObj);
                        } else { // 歌曲
                            SongData md = new SongData();
                            // index is the position in the raw array, which counts "more"
                            // elements: for [song, more, song] the second song gets index 2 but
                            // sits at position 1 of mList.
                            md.index = i;
                            md.singleMusicListData = this;
                            mList.add(md);
                            md.parse(jsonObj);
                            // Replaces any album the song parsed from its own "album" key, so
                            // every song points to the same MusicData.
                            md.music = music; // 同一辑
                            if (md.singer == null || md.singer.size() == 0) {
                                md.singer = singer;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
            // Parsed again after the songs are built; MusicData.parse clears its owner and singer
            // lists, so this does not duplicate them.
            music.parse(obj); // 辑重新赋值

        }
        printMe();
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof SingleMusicListData) {
            SingleMusicListData data = (SingleMusicListData) o;
            // Equality rests entirely on getCurPlayData of both lists.
            ret = getCurPlayData().equals(data.getCurPlayData());
        }
        AppLog.logDebug(getClass().getName() + ".equals() " + ret);
        return ret;
    }

    /**
     * Wraps one item in a new list of one element.
     */
    public static SingleMusicListData createListData(GeneralBaseData data) {
        SingleMusicListData listData = new SingleMusicListData();
        listData.mList.add(data);
        return listData;
    }

    private void printMe() {
        AppLog.logDebug("printMe " + getClass().getName());
    }
}
