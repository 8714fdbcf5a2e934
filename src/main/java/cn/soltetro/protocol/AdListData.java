/*
 * Holds one ad configuration. parse sorts the "ads" array into located ads (ad_loc not "0") and
 * free ads (ad_loc "0"), and reads the close allowance. getAdData serves a matching located ad and
 * otherwise rotates through the free ads, with nomAdIndex as the cursor. clickAdData drops clicked
 * type 1 ads, and closeAdData counts down the close allowance.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListData implements Serializable{
  
    private static final long serialVersionUID = 1L;

    // 剩余可关闭次数，减到0时清空全部广告
    public int click_close_limit = 2;
    
    private int nomAdIndex = 0;
    
    private ArrayList<AdData> locAdList = new ArrayList<AdData>();
    private ArrayList<AdData> noLocAdList = new ArrayList<AdData>();
    
    public void parse(JSONObject json){
        if (null != json) {
            click_close_limit = JsonUtils.getInt(json, "click_close_limit");
            try {
                JSONArray dataInfo = JsonUtils.getJSONArray(json, "ads");
                if (null != dataInfo) {
                    if (dataInfo.length() > 0) {
                        // Ads are appended, so parsing twice lists each ad twice.
                        for (int i = 0; i < dataInfo.length(); i++) {
                            JSONObject jsonObj = (JSONObject) dataInfo.get(i);
                            AdData data = new AdData();
                            data.parse(jsonObj);
                            if (data.ad_loc.equals("0")) {
                                noLocAdList.add(data);
                            } else {
                                locAdList.add(data);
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
    
    private void printMe(){
        AppLog.logDebug("printMe "+getClass().getName());
        AppLog.logDebug("printMe click_close_limit: "+click_close_limit);
    }
    /**
     * Starting from 2, the second call empties both lists; a count already at 0 or below only
     * keeps falling.
     */
    public void closeAdData() {
        click_close_limit--;
        if (click_close_limit == 0) {
            locAdList.clear();
            noLocAdList.clear();
        }
                
    }
    public int getClick_close_limit(){
        return click_close_limit;
    }
    
    /**
     * Other ad types stay. List.remove drops the first equal element from the list chosen by
     * ad_loc.
     */
    public void clickAdData(AdData ad){
        if (ad.ad_type == 1) {
            if (ad.ad_loc.equals("0")) {
                noLocAdList.remove(ad);
            } else {
                locAdList.remove(ad);
            }
        } 
        
    }
    
    /**
     * An empty loc or no match falls back to the free-ad rotation, which returns null when no free
     * ad is available.
     */
    public AdData getAdData(String loc){
        AdData adData = null;
        if(!TextUtils.isEmpty(loc)){
            for (int i = 0; i < locAdList.size(); i++) {
                if(loc.equals(locAdList.get(i).ad_loc)){
                    adData = locAdList.get(i);
                    break;
                }
            }
        }
        if(adData == null){
            adData = getNomData();
        }
        AppLog.logDebug("AdListData.getCurAdData adData: "+adData);
        return adData;
    }
    
    // 轮流取出不限位置的广告
    private AdData getNomData() {
        AdData ad = null;
        // With three free ads, calls return ads 0, 1, 2, then 0 again; a cursor left past the end
        // by removals gives null once, then restarts at 0.
        if (nomAdIndex < noLocAdList.size()) {
            ad = noLocAdList.get(nomAdIndex);
        }
        
        nomAdIndex++;
        if (nomAdIndex >= noLocAdList.size()) {
            nomAdIndex = 0;
        }
        return ad;
    }
    
}
