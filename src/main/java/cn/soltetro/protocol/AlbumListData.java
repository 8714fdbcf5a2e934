/*
 * Album list entry: after the base parse, it forces type 30 and reads the "tag" and "order"
 * strings, which stay empty when the object is null.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONObject;

public class AlbumListData extends GeneralBaseData
{
    private static final long serialVersionUID = 1L;

    public String tag = "";//标签
    public String order ="";//排列方式
    
    @Override
    public void parse(JSONObject json)
    {
        if (null != json)
        {
            super.parse(json);
            // Set after super.parse so that type 30 holds, whatever the base parse wrote.
            type = 30;
            tag = JsonUtils.getString(json, "tag");
            order  = JsonUtils.getString(json, "order");
        }
        printMe();
    }
    
    private void printMe(){
        AppLog.logDebug("printMe "+getClass().getName());
        AppLog.logDebug("printMe tag: " + tag);
        AppLog.logDebug("printMe order: " + order);
    }
 
    @Override
    public String getKey()
    {
        return null;
    }
}
