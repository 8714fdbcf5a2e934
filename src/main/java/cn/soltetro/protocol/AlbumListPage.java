/*
 * Requests an album list with action "getAlbumList" and turns the JSON array in the reply into
 * typed list items. The query string comes from the UpAlbumListData passed to the constructor.
 * parserJson sends each array element through parserGeneralListPageData, which picks a
 * GeneralBaseData subclass from the element's type and appends it to the result. setData expects
 * that list and stores it in mData. getRadioListByShowAll is a separate static filter over such
 * lists, and results are reported with message codes 250, 251 and 252.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumListPage extends BaseProtocolPage {

    private static final long serialVersionUID = 1L;
    public static final int MSG_WHAT_OK = 250;
    public static final int MSG_WHAT_FAIL = MSG_WHAT_OK + 1;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = MSG_WHAT_OK + 2;
    
    public ArrayList<GeneralBaseData> mData;  //栏目数据
    
    public AlbumListPage(String serverUrl, UpAlbumListData upData, Handler handler, BaseFragmentActivity activity, boolean cancelAble) {
        super(serverUrl, upData, handler, activity, cancelAble);
        // mData has no initializer, so a value assigned to it while the superclass constructor
        // runs is kept; otherwise an empty list is created here so mData is not null before any
        // data is set.
        if (mData == null)
        {
            mData = new ArrayList<GeneralBaseData>();
        }
    }
    
    @Override
    public boolean supportCacheFile() {
        return true;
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
    public String getActionName() {
        return "getAlbumList";
    }
    
    @Override
    public String getExtParam(Object upObj) {
        // With a null upload object the extra parameters are the empty string.
        String ret = "";
        UpAlbumListData upData = (UpAlbumListData)upObj;
        if (upData != null) {
            ret = upData.getUploadString();
        }
        return ret;
    }

    @Override
    public Object parserJson(byte[] data) {
        // When the reply has no usable array the method returns null rather than an empty list.
        JSONArray jsons = getJsonArray(data);
        if (jsons == null) {
            return null;
        }
        ArrayList<GeneralBaseData> temp = new ArrayList<GeneralBaseData>();
        for (int i = 0; i < jsons.length(); i++) {
            // A null element from getJSONObjectAt is skipped by the helper, and so is an element
            // of unknown type, so the result can be shorter than the reply array.
            parserGeneralListPageData(JsonUtils.getJSONObjectAt(jsons, i), temp);
        }
        return temp;
    }

    @Override
    public void setData(Object tData) {
        mData = (ArrayList<GeneralBaseData>)tData;
        AppLog.logDebug("mData.size(): " + mData.size());
    }

    /**
     * 列表页面数据解析，按type创建对应数据并加入列表
     * */
    public static void parserGeneralListPageData(JSONObject json, ArrayList<GeneralBaseData> temp)
    {
        // A null object adds nothing to the list.
        if (json == null)
        {
            return;
        }
        GeneralBaseData gData = null;
        // Type codes map to classes as 1 category, 2 RadioData, 3 ProgramData, 4 DjData, 5
        // AodData, 6 AlbumData and 7 ChaptersData; each known type adds exactly one parsed item at
        // the end of temp.
        switch (GeneralBaseData.getType(json))
        {
            case 1:  //分类
            {
                // Show type 0 gives a CategoryData, and any other show type gives a
                // NewCategoryData.
                if (GeneralBaseData.getShowType(json) == 0)
                {
                    gData = new CategoryData();
                    gData.parse(json);
                    temp.add(gData);
                }
                else
                {
                    gData = new NewCategoryData();
                    gData.parse(json);
                    temp.add(gData);
                }
                break;
            }
            case 2:
            {
                gData = new RadioData();
                gData.parse(json);
                temp.add(gData);
                break;
            }
            case 3:
            {
                gData = new ProgramData();
                gData.parse(json);
                temp.add(gData);
                break;
            }
            case 4:
            {
                gData = new DjData();
                gData.parse(json);
                temp.add(gData);
                break;
            }
            case 5:
            {
                gData = new AodData();
                gData.parse(json);
                temp.add(gData);
                break;
            }
            case 6:
            {
                gData = new AlbumData();
                gData.parse(json);
                temp.add(gData);
                break;
            }
            case 7:
            {
                gData = new ChaptersData();
                gData.parse(json);
                temp.add(gData);
                break;
            }
            // Unknown types are dropped silently, with no item added and no log.
            default:
            {
                break;
            }
        }
    }
    
    /**获取列表型的数据*/
    public static ArrayList<GeneralBaseData> getRadioListByShowAll(ArrayList<GeneralBaseData> temp, boolean bGlobal) {
        // When bGlobal is false the same list object is returned unfiltered. When true, a new list
        // keeps only RadioData entries whose enable flag is set, in their original order, so every
        // non-radio item is removed; for example [enabled radio, program, disabled radio] becomes
        // [enabled radio].
        ArrayList<GeneralBaseData> ret = temp;
        if (bGlobal) {
            ret = new ArrayList<GeneralBaseData>();
            for(int i = 0; i < temp.size(); i ++) {
                GeneralBaseData data = temp.get(i);
                if (data instanceof RadioData) {
                    RadioData radioData = (RadioData)data;
                    // 只显示可用的数据
                    if (radioData.enable) {
                        ret.add(temp.get(i));
                    }
                }
            }
        }
        return ret;
    }

	@Override
	public int getMsgWhatDataNotChange() {
		return MSG_WHAT_DATA_NOT_CHANGE;
	}
}
