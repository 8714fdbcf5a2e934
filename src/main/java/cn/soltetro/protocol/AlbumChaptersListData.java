/*
 * Builds an album's chapter list from one JSON object: the object's own fields fill album, and
 * each entry of its "chapters" array becomes a ChaptersData in mList that points back to that
 * shared album. An entry whose "type" is "more" is kept as moreData instead of being listed. Two
 * lists compare equal by their current play item.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 专辑章节列表
 */
public class AlbumChaptersListData extends BaseListData
{

    private static final long serialVersionUID = 3L;
    
    public AlbumData album = new AlbumData();
    
    public String refreshUrl = ""; // 刷新列表接口
    public int pageNumber = 1;     // 专辑列表页码不是从0开始的而是从1开始
    public int allNumber = 0;
    
    public AlbumChaptersListData()
    {
        type = 2;
    }
    
    public void parse(JSONObject json){
        if (null != json) {
            album.parse(json);
            
            // Cleared first so that a response without a "more" entry leaves no stale one; with
            // several, the last wins.
            moreData = null;
            try {
                JSONArray dataInfo = JsonUtils.getJSONArray(json, "chapters");
                if (null != dataInfo) {
                    if (dataInfo.length() > 0) {
                        for (int i = 0; i < dataInfo.length(); i++) {
                            JSONObject jsonObj = (JSONObject) dataInfo.get(i);
                            
                            String data_type = JsonUtils.getString(jsonObj, "type");
                            if(!TextUtils.isEmpty(data_type)&&data_type.equals("more")){
                                moreData = new MoreData();
                                moreData.parse(jsonObj);
                            }else {
                                ChaptersData data = new ChaptersData();
                                mList.add(data);
                                data.parse(jsonObj);
                                // Every chapter shares the same album instance, so edits to album
                                // show through all of them.
                                data.album = album;
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                AppLog.logStackTrace(e);
            }
        }
        printMe();
    }
    
    @Override
    public boolean equals(Object o)
    {
        boolean ret = false;
        if (o instanceof AlbumChaptersListData)
        {
            AlbumChaptersListData tempData = (AlbumChaptersListData)o;
            // Only another AlbumChaptersListData can be equal; list contents other than the
            // current play item are not compared.
            ret = getCurPlayData().equals(tempData.getCurPlayData());
        }
        AppLog.logDebug(getClass().getName() + ".equals() " + ret);
        return ret;
    }
    
    /**
     * Wraps a single item in a new list with type 2 and no album data.
     */
    static public AlbumChaptersListData createListData(GeneralBaseData value)
    {
        AlbumChaptersListData listData = new AlbumChaptersListData();
        listData.mList.add(value);
        return listData;
    }
    
    private void printMe(){
        AppLog.logDebug("printMe "+getClass().getName());
    }
    
}
