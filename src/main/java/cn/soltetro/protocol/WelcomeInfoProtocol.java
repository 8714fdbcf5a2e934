/*
 * Requests the welcome data under the getWelcomeInfo action, sending no extra parameters, and
 * parses the JSON array reply into WelcomeAd objects. Results may be cached to file. mData holds
 * the list last passed to setData, and getWelcomeAd reads its first element.
 */
package cn.soltetro.protocol;

import android.os.Handler;

import cn.soltetro.utils.JsonUtils;

import com.chinamobile.cloudapp.bean.WelcomeAd;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取闪屏广告和默认背景图
 * 
 */
public class WelcomeInfoProtocol extends BaseProtocolPage {
    private static final long serialVersionUID = 1L;

    public static final int MSG_WHAT_OK = 470;
    public static final int MSG_WHAT_FAIL = 471;
    public static final int MSG_WHAT_DATA_NOT_CHANGE = 472;
    public ArrayList<WelcomeAd> mData;

    public WelcomeInfoProtocol(Object upData, Handler mHandler, BaseFragmentActivity mTarget, boolean isUsePrivateChannel) {
        // upData is forwarded as the second base argument, and the fifth argument is fixed to
        // true.
        super(null, upData, mHandler, mTarget, true);
        // Because the field has no initializer, a list set during the base constructor is kept.
        // Otherwise it starts empty.
        if (mData == null) {
            mData = new ArrayList<WelcomeAd>();
        }
    }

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
        return "getWelcomeInfo";
    }

    @Override
    public String getExtParam(Object upData) {
        // 不上传任何额外信息
        return "";
    }

    @Override
    public Object parserJson(byte[] datas) {
        JSONArray jsonArray = super.getJsonArray(datas);
        ArrayList<WelcomeAd> pageDatas = null;
        if (jsonArray != null) {
            pageDatas = new ArrayList<WelcomeAd>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element is fetched with JsonUtils.getJSONObjectAt and handed to
                // WelcomeAd.parse after the ad joins the list.
                JSONObject objJson = JsonUtils.getJSONObjectAt(jsonArray, i);
                WelcomeAd data = new WelcomeAd();
                pageDatas.add(data);
                data.parse(objJson);
            }
        }
        return pageDatas;
    }

    @Override
    public void setData(Object o) {
        mData = (ArrayList<WelcomeAd>) o;
    }

    @Override
    public int getMsgWhatDataNotChange() {
        return MSG_WHAT_DATA_NOT_CHANGE;
    }

    /**
     * Returns the first ad, or null for an empty list. mData must be non-null, so after
     * setData(null) this call throws NullPointerException.
     */
    public WelcomeAd getWelcomeAd() {
        WelcomeAd welcomeAd = null;
        if (mData.size() > 0) {
            welcomeAd = mData.get(0);
        }
        return welcomeAd;
    }
}
