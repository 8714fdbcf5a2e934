/*
 * Holds one audio ad's id and URL read from JSON; both start as empty strings and stay so when
 * parse gets null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AudioAdData implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public String ad_id = "";
    public String ad_url = "";
    
    public void parse(JSONObject json)
    {
        if (json != null)
        {
            ad_id = JsonUtils.getString(json, "ad_id");
            ad_url = JsonUtils.getString(json, "ad_url");
        }
    }
    
}
