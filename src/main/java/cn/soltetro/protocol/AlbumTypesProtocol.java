/*
 * Requests album categories with action "getAlbumTypes" and builds a list of category items that
 * each carry their subcategories. parserJson hands every array element to the inherited
 * parserGeneralListPageData. When that call returns true, the item it appended last is taken, and
 * each entry of the element's "children" array is parsed into a ChildrenData on that item's
 * childrenList. Message codes 2510, 2511 and 2512 report success, failure and unchanged data, and
 * the reply may be cached to file.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取专辑分类信息
 * */
public class AlbumTypesProtocol extends GeneralListPage {
    

    private static final long serialVersionUID = 1L;
    
    public static final int MSG_WHAT_OK = 2510;
    public static final int MSG_WHAT_FAIL = 2511;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 2512;
    
    public AlbumTypesProtocol(String serverUrl, String savePath,
            Handler handler,BaseFragmentActivity activity, boolean lock) {
        super(serverUrl, savePath, handler, activity, lock);
    }
    
    @Override
    public int getMsgWhatOk() {
        return MSG_WHAT_OK;
    }
    @Override
    public int getMsgWhatError() {
        return MSG_WHAT_FAIL;
    }
    @Override
    public boolean supportCacheFile() {
        return true;
    }

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}


    @Override
    public String getActionName() {
        return "getAlbumTypes";
    }
    
    @Override
    public Object parserJson(byte[] data) {
        JSONArray jsons  = getJsonArray(data);
        if (jsons == null) {
            return null;
        }
        ArrayList<GeneralBaseData> ret = new ArrayList<GeneralBaseData>();
        for (int i = 0; i < jsons.length(); i++) {
            JSONObject json = JsonUtils.getJSONObjectAt(jsons, i);
           boolean b = parserGeneralListPageData(json, ret);
           if (b) {
               // A true result is taken to mean the helper appended this element's item, so the
               // last entry of ret is the parent for the children below.
               GeneralBaseData gData = ret.get(ret.size()-1);
               JSONArray childrenjSONArray = JsonUtils.getJSONArray(json, "children");
               for (int j = 0; j < childrenjSONArray.length(); j++) {
                   ChildrenData cData = new ChildrenData();
                   // The child is attached before it is parsed, so it stays in the list even when
                   // its JSON object is null.
                   gData.childrenList.add(cData);
                   cData.parse(JsonUtils.getJSONObjectAt(childrenjSONArray, j));
                   System.out.println("lzf i:" + i + "-" + j + " " + gData.name + "-" + cData.name);
               }
           }
        }
        return ret;
    }
}
