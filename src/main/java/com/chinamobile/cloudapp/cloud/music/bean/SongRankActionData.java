/*
 * A serializable bean that reads a ranking id, rid, from JSON on top of the fields the base class
 * parses, and keeps its inherited type fixed at 119.
 */
package com.chinamobile.cloudapp.cloud.music.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class SongRankActionData extends GeneralBaseData
{
    private static final long serialVersionUID = 2L;
    public String rid = "";

    public SongRankActionData()
    {
        type = 119;
    }

    @Override
    public void parse(JSONObject root)
    {
        if (root != null) {
            super.parse(root);
            rid = JsonUtils.getString(root,"rid");
            // Set again after super.parse, so any type value read from the JSON is replaced by
            // 119.
            type = 119;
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
}
