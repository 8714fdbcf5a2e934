/*
 * Reads JSON ad responses with org.json. parseAd checks a download response for five required
 * fields, and parseAdPod turns an "adpod" array into AdData entries with their materials, layout
 * area and tracking URLs. Lookups go through the get helpers, which swallow JSONException and
 * return "", 0 or null, so missing keys become defaults rather than errors. parseTracking fills a
 * map from event-type number to URL list, and is used both for each material and for each ad.
 */
package cn.com.qualezo.sdk.parse;

import cn.com.qualezo.sdk.ad.model.AdContent;
import cn.com.qualezo.sdk.ad.model.AdDownloadInfo;
import cn.com.qualezo.sdk.ad.model.AdData;
import cn.com.qualezo.sdk.ad.model.AdResult;
import cn.com.qualezo.sdk.ad.util.StringUtil;
import cn.com.qualezo.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponseParser {
	
    /**
     * Produces an AdDownloadInfo only when status equals "success", ignoring case, and ad, ru, pk,
     * mv and mj are all non-empty. Every other case returns null, including empty input, malformed
     * JSON and a "failure" status.
     */
    protected static AdDownloadInfo parseAd(final String result) {
        AdDownloadInfo adpzAd = null;
        if (StringUtil.isEmpty(result)) {
            return adpzAd;
        }
		try {
			final JSONObject jsonObject = new JSONObject(result.toString());
			final String status = getStringOrEmpty(jsonObject, "status");
			final String ad = getStringOrEmpty(jsonObject, "ad");
			final String ru = getStringOrEmpty(jsonObject, "ru");
			final String pk = getStringOrEmpty(jsonObject, "pk");
			final String mv = getStringOrEmpty(jsonObject, "mv");
			final String mj = getStringOrEmpty(jsonObject, "mj");
			if (status.equalsIgnoreCase("success") && ad.length() > 0 && ru.length() > 0
					&& pk.length() > 0 && mv.length() > 0 && mj.length() > 0) {
				adpzAd = new AdDownloadInfo(ad, ru, pk, mv, mj);
			} else if (status.equalsIgnoreCase("failure")) {
				// The exception raised here is caught by the catch below, so a failure status ends
				// like any other miss, with null.
				final String errmsg = getStringOrEmpty(jsonObject, "errcode");
				if (errmsg != null) {
					throw new Exception(errmsg);
				}
			}
		} catch (Exception e) {
		}
        return adpzAd;
    }

    /**
     * Each tracking object maps its "et" value, converted by StringUtil.toInt, to the strings of
     * its "tku" array. Objects with a missing or empty "tku" add nothing, and a later object with
     * the same et replaces an earlier one.
     */
    private static void parseTracking(final HashMap<Integer, List<String>> map, final JSONArray array) {
        try {
            if (array != null && array.length() > 0) {
                final int maxLoop = array.length();
                for (int i = 0; i < maxLoop; ++i) {
                    final JSONObject track = array.getJSONObject(i);
                    if (track != null) {
                        final int et = StringUtil.toInt(getStringOrEmpty(track, "et"));
                        final JSONArray urlArray = getJsonArray(track, "tku");
                        if (urlArray != null && urlArray.length() > 0) {
                            final List<String> urls = new ArrayList<String>();
                            for (int j = 0; j < urlArray.length(); ++j) {
                                urls.add(urlArray.getString(j));
                            }
                            map.put(et, urls);
                        }
                    }
                }
            }
        }
        catch (JSONException e) {
            // A JSONException, such as from a non-object array item, stops the loop but keeps the
            // entries already added.
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null only for empty input. Otherwise it returns an AdResult whose ads list is set
     * when the status is not "failure" and "adpod" is a non-empty array.
     */
    protected static AdResult parseAdPod(final String result) {
        AdResult adpzResult = null;
        if (StringUtil.isEmpty(result)) {
            return adpzResult;
        }
        adpzResult = new AdResult();
        try {
            final JSONObject jsonObject = new JSONObject(result.toString());
            final String status = getStringOrEmpty(jsonObject, "status");
            if (!status.equalsIgnoreCase("failure")) {
                final JSONArray array = getJsonArray(jsonObject, "adpod");
                List<AdData> ads = new ArrayList<AdData>();
                if (array != null && array.length() > 0) {
                    // Example: an adpod of two objects gives two AdData entries in array order; a
                    // key missing from an item leaves the matching field "", or 0 for cta.
                    for (int x = 0; x < array.length(); ++x) {
                        final JSONObject obj = array.getJSONObject(x);
                        AdData data = new AdData();
                        data.setType(getStringOrEmpty(obj, "type"));
                        data.setReset(getStringOrEmpty(obj, "reset"));
                        data.setClickUrl(getStringOrEmpty(obj, "cu"));
                        data.setClickAction(getIntOrZero(obj, "cta"));
                        data.setButtonUrl(getStringOrEmpty(obj, "btu"));
                        data.setLayout(getStringOrEmpty(obj, "lyt"));
                        final String outside = getStringOrEmpty(obj, "outside");
                        // Only the string "1", with case ignored, marks the ad as outside.
                        if (outside != null && outside.equalsIgnoreCase("1")) {
                            data.setOutside();
                        }
                        data.setDuration(getStringOrEmpty(obj, "len"));
                        // When "lbs" is absent this is null, and getStringOrEmpty turns each
                        // coordinate into "".
                        final JSONObject lbs = getJsonObject(obj, "lbs");
                        data.setLatitude(getStringOrEmpty(lbs, "lat"));
                        data.setLongitude(getStringOrEmpty(lbs, "lng"));
                        data.setDistance(getStringOrEmpty(lbs, "dst"));
                        final JSONArray arrayMtr = getJsonArray(obj, "mtr");
                        List<AdContent> contents = null;
                        if (arrayMtr != null && arrayMtr.length() > 0) {
                            final int count = arrayMtr.length();
                            contents = new ArrayList<AdContent>();
                            for (int i = 0; i < count; ++i) {
                                final JSONObject jsonMtr = arrayMtr.getJSONObject(i);
                                if (jsonMtr != null) {
                                    final String type = getStringOrEmpty(jsonMtr, "type");
                                    final String assetsUrl = getStringOrEmpty(jsonMtr, "url");
                                    final String text = getStringOrEmpty(jsonMtr, "text");
                                    final String cu = getStringOrEmpty(jsonMtr, "cu");
                                    // A material is kept only with a non-empty type plus either a
                                    // URL or text, so an item with a type but neither URL nor text
                                    // is dropped.
                                    if (type != null && type.length() > 0 && (assetsUrl.length() > 0 || text.length() > 0)) {
                                        final AdContent content = new AdContent();
                                        content.setType(type);
                                        content.setUrl(assetsUrl);
                                        content.setClickUrl(cu);
                                        content.setText(text);
                                        content.setWidth(StringUtil.toInt(getStringOrEmpty(jsonMtr, "w")));
                                        content.setHeight(StringUtil.toInt(getStringOrEmpty(jsonMtr, "h")));
                                        content.setDuration(StringUtil.toInt(getStringOrEmpty(jsonMtr, "len")));
                                        content.setId(StringUtil.toInt(getStringOrEmpty(jsonMtr, "id")));
                                        content.setValue(StringUtil.toInt(getStringOrEmpty(jsonMtr, "value")));
                                        final JSONArray arrayTracking = getJsonArray(jsonMtr, "tracking");
                                        // The tracking map is attached only when at least one
                                        // event has URLs; otherwise it is left unset on the
                                        // content.
                                        final HashMap<Integer, List<String>> hashMap = new HashMap<Integer, List<String>>();
                                        parseTracking(hashMap, arrayTracking);
                                        if (hashMap.size() > 0) {
                                            content.setTrackingMap(hashMap);
                                        }
                                        contents.add(content);
                                    }
                                }
                            }
                        }
                        // Contents stay unset when no material passes the check above.
                        if (contents != null && contents.size() > 0) {
                            data.setContents(contents);
                        }
                        // The optional "ca" object supplies the x, y, w and h of the ad area, all
                        // kept as strings.
                        final JSONObject jsonCa = getJsonObject(obj, "ca");
                        if (jsonCa != null) {
                            data.setX(getStringOrEmpty(jsonCa, "x"));
                            data.setY(getStringOrEmpty(jsonCa, "y"));
                            data.setWidth(getStringOrEmpty(jsonCa, "w"));
                            data.setHeight(getStringOrEmpty(jsonCa, "h"));
                        }
                        final JSONArray adTrackingArray = getJsonArray(obj, "tracking");
                        final HashMap<Integer, List<String>> adTrackingMap = new HashMap<Integer, List<String>>();
                        parseTracking(adTrackingMap, adTrackingArray);
                        if (adTrackingMap.size() > 0) {
                            data.setTrackingMap(adTrackingMap);
                        }
                        ads.add(data);
                    }
                    // If a JSONException is thrown inside the loop, this line is skipped and the
                    // result keeps no ads, not even those already parsed.
                    adpzResult.setAds(ads);
                }
            }
        }
        catch (JSONException e) {
            Logger.error("parse sdk ad data error = " + e.getMessage());
        }
        return adpzResult;
    }
    
    /**
     * Returns null when the key is missing or its value is not an array.
     */
    private static JSONArray getJsonArray(final JSONObject object, final String name) {
        JSONArray array = null;
        try {
            array = object.getJSONArray(name);
        }
        catch (JSONException ex) {}
        return array;
    }
    
    /**
     * Returns null when the key is missing or its value is not an object.
     */
    private static JSONObject getJsonObject(final JSONObject object, final String name) {
        JSONObject json = null;
        try {
            json = object.getJSONObject(name);
        }
        catch (JSONException ex) {}
        return json;
    }
    
    /**
     * Returns "" for a null object or a missing key, which lets callers chain lookups on optional
     * objects.
     */
    private static String getStringOrEmpty(final JSONObject jsonObj, final String name) {
        String result = "";
        if (jsonObj != null) {
            try {
                result = jsonObj.getString(name);
            }
            catch (JSONException ex) {}
        }
        return result;
    }
    
    /**
     * Returns 0 for a null object, or for a key that is missing or not numeric.
     */
    private static int getIntOrZero(final JSONObject jsonObj, final String name) {
        int result = 0;
        if (jsonObj != null) {
            try {
                result = jsonObj.getInt(name);
            }
            catch (JSONException ex) {}
        }
        return result;
    }
}
