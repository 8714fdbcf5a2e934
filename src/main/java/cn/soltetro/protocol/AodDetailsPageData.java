/*
 * Combines an on-demand item with its radio station, program and DJs, all read from one JSON
 * object. The item's own fields come from the top level of the object. "radio" and "program" come
 * from nested objects, and each entry of the "dj" array becomes a DjData. djName joins the DJ
 * names for display.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AodDetailsPageData implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    public AodData aod = new AodData();  //点播节目信息
    
    public RadioData radio = new RadioData();  //电台信息
    
    public ProgramData program = new ProgramData();  //节目信息
    
    public ArrayList<DjData> dj = new ArrayList<DjData>();  //dj信息
    
    public String djName = "";  //所有dj名字拼接，仅作显示用
    
    public void parse(JSONObject json)
    {
        if (json != null)
        {
            aod.parse(json);  //点播信息直接从本对象解析
            
            radio.parse(JsonUtils.getJSONObject(json, "radio"));
            
            program.parse(JsonUtils.getJSONObject(json, "program"));

            try 
            {
                JSONArray jr = JsonUtils.getJSONArray(json,"dj");

                if (jr != null && jr.length() > 0) 
                {  
                    for (int i = 0; i < jr.length(); i++) 
                    {  
                        DjData temp = new DjData();
                        // The DJ is added before parsing, so it stays in the list even if its
                        // parse does nothing.
                        dj.add(temp);

                        temp.parse((JSONObject)jr.get(i));

                        // Each name is prefixed with a space, so DJs "A" and "B" give " A B"; a
                        // second parse on the same object appends to the existing text.
                        djName += " " + temp.name;
                    }  
                }
            }   
            catch (JSONException e)
            {
                AppLog.logStackTrace(e);
            }
        }
        printMe();
    }

    private void printMe()
    {
        AppLog.logDebug("printMe " + getClass().getName());
    }

}
