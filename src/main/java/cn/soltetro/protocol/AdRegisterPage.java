/*
 * Upload page for the "upAdRegister" action: the UpAdRegisterData passed in is sent as the extra
 * parameter string, and a reply that contains a JSON array counts as success. The reply's contents
 * are not read; parserJson returns an empty list that setData stores in mData.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;

public class AdRegisterPage extends BaseProtocolPage 
{
    private static final long serialVersionUID = 1L;

    public final static int MSG_WHAT_OK = 660;
    public final static int MSG_WHAT_FAIL = 661;
    public final static int MSG_WHAT_DATA_NOT_CHANGE = 662;

    public ArrayList<String> mData;

    public AdRegisterPage(UpAdRegisterData uploadData, Handler handler, BaseFragmentActivity baseAct) 
    {
        super(null, uploadData, handler, baseAct);
        // mData is non-null after construction, even before any response arrives.
        if (mData == null) {
            mData = new ArrayList<String>();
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
        return "upAdRegister";
    }

    @Override
    public String getExtParam(Object context) {
        // Without upload data, the request carries an empty parameter string.
        String ret = "";
        if (context != null) {
            UpAdRegisterData tempData = (UpAdRegisterData) context;
            ret = tempData.getUploadString();
        }
        return ret;
    }

    @Override
    public Object parserJson(byte[] data) {
        JSONArray list = getJsonArray(data);
        // A body without an array yields null rather than the empty list.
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
