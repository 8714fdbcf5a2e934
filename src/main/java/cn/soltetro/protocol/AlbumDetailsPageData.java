/*
 * Album detail model: one JSON object is parsed twice, once as this item and once into mData as
 * the album plus its chapters. The album's id, name, url, texts and logo are then copied onto this
 * item.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

/**
 * 专辑详情
 */
public class AlbumDetailsPageData extends GeneralBaseData
{
    private static final long serialVersionUID = 2L;
    public AlbumChaptersListData mData = new AlbumChaptersListData();
    public String uptime = "";
 
    @Override
    public void parse(JSONObject json)
    {
        if (null != json)
        {
            uptime  = JsonUtils.getString(json, "uptime");
            super.parse(json);
            mData.parse(json);
            mData.album.uptime = uptime;
            AlbumData album = mData.album;
            // These copies override what super.parse set, so these fields match mData.album.
            id = album.id;
            name = album.name;
            url = album.url;
            intro = album.intro;
            introduction = album.introduction;
            details_url = album.details_url;
            logo = album.logo;
        }
        printMe();
    }
    
    private void printMe(){
        AppLog.logDebug("printMe "+getClass().getName());
    }

    /**
     * Delegates to the chapter list's lookup.
     */
    public int getPlayIndex(ChaptersData value)
    {
        return mData.getPlayIndex(value);
    }
 
    @Override
    public String getKey()
    {
        return null;
    }
}
