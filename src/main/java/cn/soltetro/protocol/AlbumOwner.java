/*
 * Holds an album owner's profile strings, filled from a JSON object by parse; every field starts
 * empty and a null object leaves them unchanged.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class AlbumOwner implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public String register_name = "";
    public String nickname = "";
    public String user_photo = "";//头像
    public String role = "";

    public void parse(JSONObject json)
    {
        if (json != null)
        {        
        	register_name = JsonUtils.getString(json, "register_name");
        	nickname = JsonUtils.getString(json, "nickname");
        	user_photo = JsonUtils.getString(json, "user_photo"); 
        	// role is read from the key "user", not from a key named "role".
        	role = JsonUtils.getString(json, "user");
        }
    }

}
