/*
 * Reads typed values out of org.json objects and arrays, catching parse failures and returning a
 * default (empty string, false, 0, null or an empty array) instead of throwing. Most getters also
 * return the default when the object itself is null. parseActions builds on getJSONArray and
 * getJSONObjectAt to turn the "action" array of a JSON object into Action instances appended to a
 * caller's list.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import cn.soltetro.protocol.Action;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /**
     * Gives "" when obj is null, when the key is missing or its value cannot be read as a string,
     * and when the value is empty; Android's getString turns numbers into their text.
     */
    public static String getString(JSONObject obj, String key) {

        String result = "";
        if (obj != null) {
            try {
                result = obj.getString(key);
                if(AppLog.debugEnabled)AppLog.logDebug("JsonUtils.getString ok: key: " + key + " ret: " + result);
                if (TextUtils.isEmpty(result)) {
                    result = "";
                }
            } catch (JSONException e) {
                if(AppLog.debugEnabled)AppLog.logDebug("JsonUtils.getString err: " + key );


            }
        }
        return result;

    }

    /**
     * A failed read yields null here rather than "", so callers must check the result.
     */
    public static String getStringAt(JSONArray array, int pos) {
        String ret = null;
        try {
            ret = array.getString(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * A missing key or a value that cannot be read as a boolean gives false, the same as a stored
     * false, so callers cannot tell the two apart.
     */
    public static
    boolean getBoolean(JSONObject obj, String key) {
        boolean result = false;
        if (obj != null) {
            try {
                result = obj.getBoolean(key);
                if(AppLog.debugEnabled)AppLog.logDebug("JsonUtils.getBoolean ok: key: " + key + " ret: " + result);
            } catch (JSONException e) {
                AppLog.logDebug("JsonUtils.getBoolean err: " + key);
            }
        }
        return result;
    }


    /**
     * 0 is both the default and a valid value; Android's getInt truncates doubles, so 3.7 comes
     * back as 3.
     */
    public static
    int getInt(JSONObject obj, String key) {
        int result = 0;
        if (obj != null) {
            try {
                result = obj.getInt(key);
                if(AppLog.debugEnabled)AppLog.logDebug("JsonUtils.getInt ok: key: " + key + " ret: " + result);
            } catch (JSONException e) {
                AppLog.logDebug("JsonUtils.getInt err: " + key);
            }
        }
        return result;
    }

    /**
     * Same zero default as getInt, widened to long; success is not logged.
     */
    public static
    long getLong(JSONObject obj, String key) {
        long result = 0;
        if (obj != null) {
            try {
                result = obj.getLong(key);
            } catch (JSONException e) {
                AppLog.logDebug("JsonUtils.getLong err: " + key);
            }
        }
        return result;
    }

    public static
    double getDouble(JSONObject obj, String key) {
        double result = 0;
        if (obj != null) {
            try {
                result = obj.getDouble(key);
            } catch (JSONException e) {
                AppLog.logDebug("JsonUtils.getDouble err: " + key);
            }
        }
        return result;
    }

    /**
     * Catches any Exception, not only JSONException, and returns null when the key is absent or
     * its value is not an object.
     */
    public static JSONObject getJSONObject(JSONObject obj, String key) {
        JSONObject result = null;
        if (obj != null) {
            try {
                result = obj.getJSONObject(key);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.logDebug("JsonUtils.getJSONObject err: " + key);
            }
        }
        return result;
    }


    /**
     * A missing or non-array value yields an empty JSONArray instead of null, which lets
     * parseActions loop without a null check.
     */
    public static JSONArray getJSONArray(JSONObject obj, String key) {
        JSONArray result = null;
        try {
            result = obj.getJSONArray(key);
        } catch (JSONException e) {
            AppLog.logDebug("JsonUtils.getJSONArray err: " + key);
            result = new JSONArray();
        }
        return result;
    }

    /**
     * Appends one Action per array element, in array order; an element that is not a JSON object
     * is passed to parse as null.
     */
    public static void parseActions(ArrayList<Action> arrayList,JSONObject json){
        JSONArray actionArray = JsonUtils.getJSONArray(json, "action");
        for (int i = 0; i < actionArray.length(); i++) {
            Action action = new Action();
            arrayList.add(action);
            action.parse(JsonUtils.getJSONObjectAt(actionArray, i));
        }

    }

    /**
     * Returns null both for a position outside the array and for an element that is not a JSON
     * object, such as a string or a number.
     */
    public static JSONObject getJSONObjectAt(JSONArray jsonArray, int position) {
        JSONObject obj = null;
        try {
            Object object = jsonArray.get(position);
            if (object instanceof JSONObject) {
                obj = (JSONObject)object;
            }
        } catch (JSONException e) {
            AppLog.logDebug("JsonUtils.parseActionArray err: ");
        }
        return obj;
    }
}
