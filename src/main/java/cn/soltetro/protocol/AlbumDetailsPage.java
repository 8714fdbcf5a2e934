/*
 * Request page for the "getAlbumDetails" action: the UploadAlbumData given to the constructor
 * supplies the extra parameter string, and the reply's JSON array is parsed into one
 * AlbumDetailsPageData per element. The request URL and the more-parser flag are passed unchanged
 * to the base page. setData stores the parsed list in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumDetailsPage extends BaseProtocolPage {
    
    private static final long serialVersionUID = 1L;
    
    public final static int MSG_WHAT_OK = 200;
    public final static int MSG_WHAT_FAIL = 201;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 202;
    
    public ArrayList<AlbumDetailsPageData> mData;
    
    public AlbumDetailsPage(String requestUrl, UploadAlbumData uploadData, Handler handler, BaseFragmentActivity baseAct, boolean isMoreParser) {
        super(requestUrl, uploadData, handler, baseAct, isMoreParser);
        // mData is non-null from construction on.
        if (mData == null) {
            mData = new ArrayList<AlbumDetailsPageData>();
        }
    }
    @Override
    public boolean supportCacheFile() 
    {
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
        return "getAlbumDetails";
    }

    @Override
    public String getExtParam(Object context) {
        String ret = "";
        // context is expected to be the UploadAlbumData passed in; null yields an empty parameter
        // string.
        UploadAlbumData param = (UploadAlbumData) context;
        if (null != param) {
            ret = param.getUploadString();
        }
        return ret;
    }

    @Override
    public Object parserJson(byte[] data) {
        JSONArray list = getJsonArray(data);
        if (list == null) {
            // No array in the body yields null.
            return null;
        }
        
        ArrayList<AlbumDetailsPageData> radioList = new ArrayList<AlbumDetailsPageData>();
        for (int i = 0; i < list.length(); i++) {
            JSONObject jsonObj = JsonUtils.getJSONObjectAt(list, i);
            AlbumDetailsPageData parserData = new AlbumDetailsPageData();
            // Each entry is added to the result before it is parsed, so the result keeps one entry
            // per array element, in order.
            radioList.add(parserData);
            parserData.parse(jsonObj);
        }
        return radioList;
    }
    
    @Override
    public void setData(Object data) 
    {
        mData = (ArrayList<AlbumDetailsPageData>)data;
    }

    @Override
    public int getMsgWhatDataNotChange()
    {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

}
