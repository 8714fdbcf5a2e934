/*
 * Upload page for the "addCustomRadio" action: the UpAddCustomRadioPageData given to the
 * constructor is sent as the extra parameter string, and the page may use the cache file. Success
 * needs only a JSON array in the reply; its contents are ignored, and an empty list is stored in
 * mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AddCustomRadioPage extends BaseProtocolPage
{
    private static final long serialVersionUID = 1L;

    public final static int MSG_WHAT_OK = 660;
    public final static int MSG_WHAT_FAIL = 661;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 662;
    
    public ArrayList<String> mData;
    
    public AddCustomRadioPage(UpAddCustomRadioPageData uploadData, Handler handler, BaseFragmentActivity baseAct) 
    {
        super(null, uploadData, handler, baseAct);
        if (mData == null) {
            mData = new ArrayList<String>();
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
        return "addCustomRadio";
    }

    @Override
    public String getExtParam(Object context) {
        String ret = "";
        // The context is the upload data passed to the constructor; null gives an empty parameter
        // string.
        if(context != null){
            UpAddCustomRadioPageData tempData = (UpAddCustomRadioPageData) context;
            ret = tempData.getUploadString();
        }
        return ret;
    }

    @Override
    public Object parserJson(byte[] data) {
        JSONArray list = getJsonArray(data);
        // No array in the body yields null instead of the empty list.
        if (list == null) {
            return null;
        }
        return new ArrayList<String>();
    }
    
    @Override
    public void setData(Object data) 
    {
        mData = (ArrayList<String>)data;
    }

    @Override
    public int getMsgWhatDataNotChange()
    {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }
}
