/*
 * Holds one list entry parsed from a JSON object: parse first lets GeneralBaseData read its own
 * part, then copies twelve string fields by key and fixes the entry type at 53. Every field stays
 * a string, even counts and flags, so callers convert values themselves.
 */
package com.chinamobile.cloudapp.cloud.news.protocol;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CNMostReadPageData extends GeneralBaseData {

    private static final long serialVersionUID = 1L;

    public String position;
    public String title;
    public String news_type;
    public String selected_id;
    public String lan_id;
    public String lan_name;
    public String title_pic;
    public String is_comment;
    public String review_time;
    public String is_top;
    public String selected_name;
    public String read_count;

    @Override
    public void parse(JSONObject dataJs) {
        super.parse(dataJs);
        if (dataJs != null) {
            // Set after super.parse, so this value replaces any type the base class read.
            type = 53;
            position = JsonUtils.getString(dataJs, "position");
            title = JsonUtils.getString(dataJs, "title");
            selected_id = JsonUtils.getString(dataJs, "selected_id");
            is_top = JsonUtils.getString(dataJs, "is_top");
            lan_id = JsonUtils.getString(dataJs, "lan_id");
            lan_name = JsonUtils.getString(dataJs, "lan_name");
            title_pic = JsonUtils.getString(dataJs, "title_pic");
            is_comment = JsonUtils.getString(dataJs, "is_comment");
            review_time = JsonUtils.getString(dataJs, "review_time");
            selected_name = JsonUtils.getString(dataJs, "selected_name");
            read_count = JsonUtils.getString(dataJs, "read_count");
            news_type = JsonUtils.getString(dataJs, "news_type");
        }
    }

    @Override
    public String getKey() {
        // Returns no key for every entry of this class.
        return null;
    }

    public int getFragmentType() {
        return -1;
    }

    public boolean isVideo() {
        // TextUtils.equals accepts null, so an entry without news_type is not a video.
        return TextUtils.equals(news_type, "video");
    }
}
