/*
 * Part of the stand-in for the app's server (see AppServer): what RadioActions and CloudActions share,
 * their data file (with what the requests stored added to it) and the lists, filters and pages over it.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

abstract class DataActions {

    /** The data file, with what the actions are sent added to it. */
    final JSONObject d;

    DataActions(JSONObject data) {
        d = data;
    }

    List<JSONObject> all(String name) {
        JSONArray a = d.getJSONArray(name);
        return a == null ? new ArrayList<JSONObject>() : objects(a);
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : a) {
            out.add((JSONObject) o);
        }
        return out;
    }

    /** The entries of list name whose key is value (every entry when value is empty). */
    List<JSONObject> where(String name, String key, String value) {
        return where(all(name), key, value);
    }

    static List<JSONObject> where(List<JSONObject> items, String key, String value) {
        return filter(items, o -> matches(o, key, value));
    }

    static boolean matches(JSONObject o, String key, String value) {
        return value == null || value.isEmpty() || value.equals(o.getString(key));
    }

    static List<JSONObject> filter(List<JSONObject> items, Predicate<JSONObject> keep) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : items) {
            if (keep.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    /** The entry of list name whose key is value, or null. */
    JSONObject find(String name, String key, String value) {
        for (JSONObject o : all(name)) {
            if (value != null && value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    synchronized void store(String name, JSONObject entry) {
        if (!d.containsKey(name)) {
            d.put(name, new JSONArray());
        }
        d.getJSONArray(name).add(entry);
    }

    /** Page pno (from 1; below 1 is the first) of pse items. */
    static <T> List<T> page(List<T> items, int pno, int pse) {
        int from = (Math.max(pno, 1) - 1) * Math.max(pse, 1);
        return from >= items.size() ? new ArrayList<T>() : new ArrayList<T>(items.subList(from, Math.min(items.size(), from + Math.max(pse, 1))));
    }

    static <T> JSONArray map(List<T> items, Function<T, JSONObject> f) {
        JSONArray out = new JSONArray();
        for (T t : items) {
            out.add(f.apply(t));
        }
        return out;
    }

    static List<String> strings(JSONArray a) {
        return a == null ? new ArrayList<String>() : a.toJavaList(String.class);
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    static JSONArray list(Object... items) {
        JSONArray a = new JSONArray();
        Collections.addAll(a, items);
        return a;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
