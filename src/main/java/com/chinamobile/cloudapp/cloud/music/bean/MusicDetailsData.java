/*
 * Album detail wrapper. parse reads uptime, parses the base fields and fills mData (the album plus
 * its songs) from the same object. It then copies the album's id, name, url, intro, introduction,
 * details_url and logo into this object.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class MusicDetailsData extends GeneralBaseData {

    private static final long serialVersionUID = 2L;
    public SingleMusicListData mData = new SingleMusicListData();
    public String uptime = "";

    public void parse(JSONObject obj) {
        if (obj != null) {
            uptime = JsonUtils.getString(obj, "uptime");
            super.parse(obj);
            mData.parse(obj);
            // Stores the top-level uptime on the album.
            mData.music.uptime = uptime;
            id = mData.music.id;
            name = mData.music.name;
            url = mData.music.url;
            intro = mData.music.intro;
            introduction = mData.music.introduction;
            details_url = mData.music.details_url;
            logo = mData.music.logo;
        }
        printMe();
    }

    private void printMe() {
        AppLog.logDebug("printMe " + getClass().getName());
    }

    /**
     * Delegates to the song list held in mData.
     */
    public int getPlayIndex(ChaptersData chapterData) {
        return mData.getPlayIndex(chapterData);
    }

    @Override
    public String getKey() {
        return null;
    }

}
