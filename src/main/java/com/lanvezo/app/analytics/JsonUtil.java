/*
 * Builds analytics records and sends them. mergeExtras copies custom fields into a record under
 * "p_"-prefixed keys. sendRecord posts the record over HTTP straight away when allowed, and
 * otherwise hands it to postRecord, which queues a SendTask on the given Handler. On both paths
 * the record is wrapped the same way: placed at index 0 of a JSONArray stored under the send key.
 */
package com.lanvezo.app.analytics;

import android.content.Context;
import android.os.Handler;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {

    /**
     * @param json 要添加的json串
     * @param ext  之前添加的用户自定义首部字段
     * @return
     */
    public static JSONObject mergeExtras(JSONObject json, ExtraParams ext) {
        // With a null ext, json comes back unchanged; otherwise the same object is changed in
        // place and returned.
        if (null != ext) {
            JSONObject extra = ext.getJson();
            Iterator<String> extraKeys = extra.keys();
            while (extraKeys.hasNext()) {
                String key = extraKeys.next();
                try {
                    Object obj = extra.get(key);
                    // Every value ends up as an array: {"a":1} adds "p_a":[1], while an existing
                    // array is stored as it is.
                    if (obj instanceof JSONArray) {
                        json.put("p_" + key, obj);
                    } else {
                        JSONArray arr = new JSONArray();
                        arr.put(obj);
                        json.put("p_" + key, arr);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }

    public static void sendRecord(Handler handler, Context context, JSONObject json, String url, String sendKey, String dataType) {
        /**
         * 判断网络以及
         */
        if (1 == ImeiProvider.getDeliveryType(context) && ImeiProvider.isNetworkAvailable(context)) {
            JSONArray jsonArr = new JSONArray();
            try {
                jsonArr.put(0, json);
                JSONObject obj = new JSONObject();
                obj.put(sendKey, jsonArr);
                String content = obj.toString();
                // A failed POST falls back to the queue, so the record is retried instead of being
                // lost.
                if (!HttpUtil.post(url, content)) {
                    postRecord(handler, sendKey, json, context, dataType);
                }
            } catch (JSONException e) {
            }
        } else {
            /**
             * 包装发送数据
             */
            postRecord(handler, sendKey, json, context, dataType);
        }
    }

    private static void postRecord(Handler handler, String sessionFieldName, JSONObject session, Context context, String dataType) {

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(0, session);
            // With a null handler the record is not queued and goes nowhere.
            if (null != handler) {
                JSONObject record = new JSONObject();
                record.put(sessionFieldName, jsonArray);
                handler.post(new SendTask(context, record, dataType));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
