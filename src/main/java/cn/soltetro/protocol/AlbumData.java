/*
 * Album model parsed from a JSON object: parse fills the base fields, the string fields, the style
 * and label settings, and the owner, community and DJ lists. Listen and favourite counts are
 * reformatted for display. The raw listen count is kept in listened_count_, and the favourite
 * count is kept as a number in collectionCount. Display helpers build subtitle lines, listener
 * text and the update time text, caching each subtitle on first use.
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

/**
 * 专辑
 */
public class AlbumData extends GeneralBaseData
{
    private static final long serialVersionUID = 2L;
    public String author = "";
    public String comment_count = "0";
    public String listened_count = "0";
    public String listened_count_ = "0";      // 未换算过格式的收听数
    public String favorites_count = "0";      // 收藏数
    public String chapters_count = "0";       // 专辑节目数量
    public String chapter_type = "";

    public String play_pic = "";
    public String sort_by = "";
    public int collectionCount = 0;
    public String upStatus = "";
    public String writer = "";
    public String uptime = "";
    public String type_id = "";
    
    /**
     * Filled by parse from the "owner", "community" and "dj" arrays, and never cleared by this
     * class.
     */
    public ArrayList<AlbumOwner> ownerList = new ArrayList<AlbumOwner>();
    public ArrayList<PostsCommunityInfo> communityInfoList = new ArrayList<PostsCommunityInfo>();
    public ArrayList<DjData> albumDJDataList = new ArrayList<DjData>();
    
    public AlbumData()
    {
        super();
        type = 6;
    }
    
    @Override
    public void parse(JSONObject json)
    {
        if (null != json)
        {
            super.parse(json);
            // Reset after super.parse so the album keeps type 6, whatever the base parse leaves in
            // type.
            type = 6;
            author = JsonUtils.getString(json, "author");
            chapter_type = JsonUtils.getString(json, "chapter_type");
            comment_count = JsonUtils.getString(json, "comment_count");
            listened_count = JsonUtils.getString(json, "listened_count");
            favorites_count = JsonUtils.getString(json, "favorites_count"); // 收藏数
            chapters_count = JsonUtils.getString(json, "chapters_count");
            play_pic = JsonUtils.getString(json, "play_pic");
            // Copied before formatCount rewrites listened_count, so the raw value survives.
            listened_count_ = listened_count;
            upStatus = JsonUtils.getString(json, "up_status");
            writer = JsonUtils.getString(json, "writer");
            uptime = JsonUtils.getString(json, "uptime");
            type_id = JsonUtils.getString(json, "type_id");

            // Style and label strings go through the base setters; getStyleType later picks what
            // the second subtitle shows.
            setStyleType(JsonUtils.getString(json, "style")); //获取类型，寻找样式用
            setTagText(JsonUtils.getString(json, "label"));    //获取标签
            setTagColor(JsonUtils.getString(json, "label_color"));
            // An empty up_status falls back to a fixed label.
            if(TextUtils.isEmpty(upStatus)){
                upStatus = "更新中";
            }
            sort_by = JsonUtils.getString(json, "sort_by"); 
            // Must run while favorites_count still holds the raw value; the next lines replace
            // both counts with CommUtils.formatCount output.
            collectionCount = CommUtils.toInt(favorites_count);
            listened_count = CommUtils.formatCount(listened_count);
            favorites_count = CommUtils.formatCount(favorites_count);
            // Each array is parsed in its own try block, so a JSONException in one leaves the
            // others parsed. Entries are appended, so parsing the same object twice doubles each
            // list.
            try {
                JSONArray dataInfo = JsonUtils.getJSONArray(json, "owner");//专辑拥有者
                if (null != dataInfo) {
                    if (dataInfo.length() > 0) {
                        for (int i = 0; i < dataInfo.length(); i++) {
                            JSONObject jsonObj = (JSONObject) dataInfo.get(i);
                                AlbumOwner owner = new AlbumOwner();
                                owner.parse(jsonObj);
                                ownerList.add(owner);
                            
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
            
            try {
                JSONArray dataInfo = JsonUtils.getJSONArray(json, "community");// 专辑社区
                if (null != dataInfo) {
                    if (dataInfo.length() > 0) {
                        for (int i = 0; i < dataInfo.length(); i++) {
                            JSONObject jsonObj = (JSONObject) dataInfo.get(i);
                                PostsCommunityInfo info = new PostsCommunityInfo();
                                info.parse(jsonObj);
                                communityInfoList.add(info);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
            try {
                JSONArray dataInfo = JsonUtils.getJSONArray(json, "dj");
                if (null != dataInfo) {
                    if (dataInfo.length() > 0) {
                        for (int i = 0; i < dataInfo.length(); i++) {
                            JSONObject jsonObj = (JSONObject) dataInfo.get(i);
                            DjData djData = new DjData();
                            djData.parse(jsonObj);
                            albumDJDataList.add(djData);
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
        }
        printMe();
    }
    
    /**
     * 如果没有数据,则返回空
     */
    public String getAlbumCommunityID()
    {
        String id = "";
        // Only the first community entry counts.
        if(communityInfoList.size()>0){
            id = communityInfoList.get(0).id;
        }
        return id;
    }
    
    private String subLine1;
    private String subLine2;
    
    public DjData getAlbumDJData(){
        AppLog.logDebug("printMe "+"albumDJDataList.size"+albumDJDataList.size());
               
        // Only the first DJ entry is returned; null when the list is empty.
        if(albumDJDataList.size()>0){
            return albumDJDataList.get(0);
        }
        return null;
    }
    
    private void printMe(){
        AppLog.logDebug("printMe "+getClass().getName());
        AppLog.logDebug("printMe author: " + author);
    }
 
    @Override
    public String getKey()
    {
        return null;
    }

    @Override
    public String getTitle()
    {
        return name;
    }

    @Override
    public String getUpTime()
    {
        AppLog.logMarker("getUpTime uptime " + uptime);
        // An empty uptime gives a fixed "just now" text; otherwise the string goes through
        // CommUtils.parseTime and then formatTimeAgo.
        if (TextUtils.isEmpty(uptime)) {
            return "刚刚";
        } else {
            return CommUtils.formatTimeAgo(CommUtils.parseTime(uptime));
        }
    }
    public String getListenerNum(){
        // Appends a fixed listener suffix and four trailing spaces to the already formatted
        // listened_count.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(listened_count);
       return  stringBuffer.append("人收听").append("    ").toString();
    }
    
    @Override
    public String getSubLine1()
    {
        // Computed once and cached, so later changes to intro are not reflected. A null intro
        // becomes the text "null" through StringBuffer.append.
        if (subLine1 != null)
        {
            return subLine1;
        }
        else
        {
            subLine1 = new StringBuffer().append(intro).toString().trim();
            return subLine1;
        }
    }

    @Override
    public String getSubLine2()
    {

        // Cached after the first call like subLine1, so a later uptime or style change does not
        // update it.
        if (subLine2 != null)
        {
            return subLine2;
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            // Style type 21 shows the update time; any other style shows intro.
            if (getStyleType() == 21) {
                sb.append(getUpTime());
            } else {
                sb.append(intro);
            }
            
            subLine2 = sb.toString();
            return subLine2;
        } 
    }
    
    @Override
    public int getshowtype(){
        
        // Fixed show type 9 for every album.
        return 9;
    }
}
