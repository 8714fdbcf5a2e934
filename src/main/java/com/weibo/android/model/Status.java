/*
 * Models one post decoded from a JSON object: the parse methods copy required and optional keys
 * into fields, and the getters hand them to callers. parseWeiboStatus and parseWeiboComment share
 * the same key handling and return 1 on success or -1 on failure, while parseTopicsStatus reads
 * fewer keys and lets JSONException propagate. A Context, given to the constructor or to
 * setContext, supplies localized strings when a source anchor is trimmed and when getCreatedAtDif
 * turns the creation time into an elapsed-time label. The author is decoded into a nested User.
 */
package com.weibo.android.model;

import android.content.Context;

import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.R;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Date;

public class Status implements Serializable
{

    private String created_at;
    private String id;
    private String text;
    /**
     * Optional text fields start as empty strings, so a post without that key reads as empty
     * rather than null.
     */
    private String source = "";
    private boolean favorited = false;
    private long in_reply_to_status_id;
    private long in_reply_to_user_id;
    private String in_reply_to_screen_name;
    private String originalPic = "";
    private String bMiddlePic = "";
    private String thumbnail_pic = "";
    private User user;
    private String idstr;
    private String mid;
    private int comments_count;
    private int reposts_count;

    /**
     * Transient, so it is not serialized and is null after deserialization. Call setContext before
     * parsing a source anchor or calling getCreatedAtDif, since both read it.
     */
    private transient Context mcontext;
    
    /**
     * Set only through setRetweeted_status; none of the parse methods here fill it.
     */
    private Status retweeted_status = null;


    public Status(Context context){
        mcontext = context;
    }

    
    public Status getRetweeted_status()
    {
        return retweeted_status;
    }

    public void setRetweeted_status(Status retweeted_status)
    {
        this.retweeted_status = retweeted_status;
    }

    public String getIdstr()
    {
        return idstr;
    }

    public void setIdstr(String idstr)
    {
        this.idstr = idstr;
    }

    public void setContext(Context context){
        mcontext = context;
    }

    public String getCreatedAt()
    {
        return created_at;
    }
    
    /**
     * Parses created_at with the deprecated Date(String) constructor and passes the result to
     * ConvertTime. Any exception there, such as an unparseable string or a null Context, is
     * logged, and null is returned instead of a label.
     */
    public String getCreatedAtDif(){
        String date = null;
        try {
            date = ConvertTime(new Date(created_at));
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }
        return date;
    }

    public void setCreatedAt(String creadtedAt)
    {
        created_at = creadtedAt;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }
    
    public void setmId(String id)
    {
        this.mid = id;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;
    }

    public boolean isFavorited()
    {
        return favorited;
    }

    public void setFavorited(boolean favorited)
    {
        this.favorited = favorited;
    }

    public long getInReplyToStatusId()
    {
        return in_reply_to_status_id;
    }

    public void setInReplyToStatusId(long inReplyToStatusId)
    {
        in_reply_to_status_id = inReplyToStatusId;
    }

    public long getInReplyToUserId()
    {
        return in_reply_to_user_id;
    }

    public void setInReplyToUserId(long inReplyToUserId)
    {
        in_reply_to_user_id = inReplyToUserId;
    }

    public String getInReplyToScreenName()
    {
        return in_reply_to_screen_name;
    }

    public void setInReplyToScreenName(String inReplyToScreenName)
    {
        in_reply_to_screen_name = inReplyToScreenName;
    }

    public String getThumbnailPic()
    {
        return thumbnail_pic;
    }

    public void setThumbnailPic(String thumbnailUrl)
    {
        this.thumbnail_pic = thumbnailUrl;
    }

    public String getBmiddlePic()
    {
        return bMiddlePic;
    }
    public String getBmiddlePic(String screenSize)
    {
        return bMiddlePic;
    }

    public String getOriginalPic()
    {
        return originalPic;
    }
    
    public String getOriginalPic(String screenSize)
    {
        return originalPic;
    }

    public long getRepostsCount()
    {
        return reposts_count;
    }

    public void setRepostsCount(int count)
    {
        reposts_count = count;
    }
    
    public long getCommentsCount(){
        return comments_count;
    }
    
    public void setCommentsCount(int count){
        comments_count = count;;
    }

    /**
     * The keys idstr, created_at, id and text are read with getString, so a missing one throws
     * JSONException, which is logged and leaves the result at -1. Fields assigned before the
     * failing key keep their new values. Every other key is read only when present, so an absent
     * key leaves its field unchanged.
     */
    public int parseWeiboStatus(JSONObject data){
        String temp = "";
        int ret = -1;
        try {
            temp = "idstr";
            idstr = data.getString(temp);
            temp = "created_at";
            created_at = data.getString(temp);
            temp = "id";
            id = data.getString(temp);
            temp = "text";
            text = data.getString(temp);
            if(data.has("source")){
                // Example: for a source of <a href="...">Web</a>, the text between the first '>'
                // and "</a>" is kept, giving the come_from string followed by Web. This lookup
                // needs a non-null mcontext.
                source = data.getString("source");
                // keep only the link text of the HTML anchor
                if(source.contains("</a>"))
                    source = mcontext.getString(R.string.come_from) + source.substring(source.indexOf('>') + 1, source.indexOf("</a>"));
            }
            if(data.has("favorited"))
                favorited = data.getBoolean("favorited");
            if(data.has("in_reply_to_screen_name"))
                in_reply_to_screen_name = data.getString("in_reply_to_screen_name");
            if(data.has("original_pic"))
                originalPic = data.getString("original_pic");
            if(data.has("bmiddle_pic"))
                bMiddlePic = data.getString("bmiddle_pic");
            if(data.has("thumbnail_pic"))
                thumbnail_pic = data.getString("thumbnail_pic");
            if(data.has("reposts_count"))
                reposts_count = data.getInt("reposts_count");
            if(data.has("comments_count"))
                comments_count = data.getInt("comments_count");
            // A present user key always replaces user with a new User. When its value is JSON
            // null, that User is left unparsed rather than being set to null.
            if(data.has("user")){
                user = new User();
                if(!data.isNull("user"))
                    user.parseWeiboUser(data.getJSONObject("user"));
            }
            ret = 1;
        } catch (JSONException e) {
            AppLog.logStackTrace(e);
            AppLog.logDebug("parseWeiboStatus:" + e);
        }
        return ret;
    }
    
    /**
     * Applies the same keys as parseWeiboStatus but takes raw JSON text. Text that is not a JSON
     * object makes the constructor throw, so -1 is returned before any field changes.
     */
    public int parseWeiboComment(String commentData){
        String temp = "";
        int ret = -1;
        try {
            JSONObject data = new JSONObject(commentData);
            
            temp = "idstr";
            idstr = data.getString(temp);
            temp = "created_at";
            created_at = data.getString(temp);
            temp = "id";
            id = data.getString(temp);
            temp = "text";
            text = data.getString(temp);
            if(data.has("source")){
                source = data.getString("source");
                // keep only the link text of the HTML anchor
                if(source.contains("</a>"))
                    source = mcontext.getString(R.string.come_from) + source.substring(source.indexOf('>') + 1, source.indexOf("</a>"));
            }
            if(data.has("favorited"))
                favorited = data.getBoolean("favorited");
            if(data.has("in_reply_to_screen_name"))
                in_reply_to_screen_name = data.getString("in_reply_to_screen_name");
            if(data.has("original_pic"))
                originalPic = data.getString("original_pic");
            if(data.has("bmiddle_pic"))
                bMiddlePic = data.getString("bmiddle_pic");
            if(data.has("thumbnail_pic"))
                thumbnail_pic = data.getString("thumbnail_pic");
            if(data.has("reposts_count"))
                reposts_count = data.getInt("reposts_count");
            if(data.has("comments_count"))
                comments_count = data.getInt("comments_count");
            if(data.has("user")){
                user = new User();
                if(!data.isNull("user"))
                    user.parseWeiboUser(data.getJSONObject("user"));
            }
            ret = 1;
        } catch (JSONException e) {
            AppLog.logStackTrace(e);
            AppLog.logDebug("parseWeiboStatus:" + e);
        }
        return ret;
    }
    
    /**
     * All five keys are required, and this is the only parser that sets mid. A missing key's
     * JSONException reaches the caller, and fields assigned before it keep their new values.
     */
    public void parseTopicsStatus(JSONObject data) throws JSONException{
        String temp = "";

        temp = "idstr";
        idstr = data.getString(temp);
        temp = "created_at";
        created_at = data.getString(temp);
        temp = "id";
        id = data.getString(temp);
        mid = data.getString("mid");
        temp = "text";
        text = data.getString(temp);
    }

    public User getUser()
    {
        return user;
    }

    public void setUser(User user)
    {
        this.user = user;
    }
    
    /**
     * Splits the milliseconds elapsed since begintime into whole days, hours and minutes, and
     * reports only the largest nonzero unit. Example: 3,725,000 ms gives 0 days, 1 hour and 2
     * minutes, so the result is 1 followed by the hour_front string.
     */
    @SuppressWarnings("deprecation")
	private String ConvertTime(Date begintime) {  
       Date endtime = new Date(System.currentTimeMillis());
       long between = endtime.getTime()-begintime.getTime();
       long day = between/(24*3600*1000);  
       long hour =( between%(24*3600*1000))/(3600*1000);  
       long minute =( between%(3600*1000))/(60*1000);  
       long second =(between%(60*1000))/1000;  

       // The checks run from the largest unit down. A begintime in the future makes between
       // negative, so no unit is above zero and the last branch is taken.
       if(day>0)  
           return day + mcontext.getString(R.string.day_front) ;  
       else if(hour > 0)  
           return hour + mcontext.getString(R.string.hour_front);  
       else if(minute > 0)  
           return minute + mcontext.getString(R.string.min_front) ;  
       else {
           // Reached when less than one minute has elapsed; returns the time_time string with no
           // number.
           return mcontext.getString(R.string.time_time);
       }
   }  

}
