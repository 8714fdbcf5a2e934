/*
 * Static wrappers over Android SharedPreferences, which open the named file in private mode on
 * every call. Each write uses its own Editor and commits synchronously, so several puts in a row
 * mean several separate writes. putObject and getObject store a Serializable object as the Base64
 * text of its Java serialization under a string key.
 */
package cn.soltetro.alarm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 偏好设置存取工具
 *
 */
public class PrefsUtil{

    /**
     * commit blocks until the value is written, and its success result is not passed back to the
     * caller.
     */
    public static void putLong(Context context, String preName, String key, long vaue) {
        Editor editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        editor.putLong(key, vaue);
        editor.commit();
    }

    public static void putString(Context context, String preName, String key, String vaue) {
        Editor editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        editor.putString(key, vaue);
        editor.commit();
    }
    
    public static void putInt(Context context, String preName, String key, int vaue) {
        Editor editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        editor.putInt(key, vaue);
        editor.commit();
    }
    
    
    /**
     * The Boolean is unboxed for the editor, so null throws NullPointerException.
     */
    public static void putBoolean(Context context, String preName, String key, Boolean vaue) {
        Editor editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, vaue);
        editor.commit();
    }
    
    /**
     * The default is unboxed in the same way, so a null default throws.
     */
    public static Boolean getBoolean(Context context, String preName, String key, Boolean defaultVaue) {
        return context.getSharedPreferences(preName, Context.MODE_PRIVATE).getBoolean(key,
                defaultVaue);
    }
    
    public static int getInt(Context context, String preName, String key, int defaultVaue) {
        return context.getSharedPreferences(preName, Context.MODE_PRIVATE).getInt(key,
                defaultVaue);
    }

    /**
     * The default is returned only when the key is absent.
     */
    public static String getString(Context context, String preName, String key, String defaultVaue) {
    	return context.getSharedPreferences(preName, Context.MODE_PRIVATE).getString(key,
                defaultVaue);
    }

    public static long getLong(Context context, String preName, String key, long defaultVaue) {
        return context.getSharedPreferences(preName, Context.MODE_PRIVATE).getLong(key,
                defaultVaue);
    }
    
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public static Map getAllPrefs(Context context, String preName) {
        return context.getSharedPreferences(preName, Context.MODE_PRIVATE).getAll();
    }
    
    public static void removePref(Context context, String preName, String key) {
        Editor editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }
    
    /**
     * Removes every key in the named file with one commit.
     */
    public static void clearPrefs(Context context, String preName) {
        Editor editor = context.getSharedPreferences(preName, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }
    
    /**
     * 保存一个可序列化的实体对象
     * @param context
     * @param preName
     * @param key
     * @param object
     */
    public static void putObject(Context context, String preName, String key,
            Object object) {
        // The object graph must be Serializable; otherwise writeObject throws an IOException,
        // which is caught and printed, and nothing is stored.
        final SharedPreferences sp = context.getSharedPreferences(preName,
                Context.MODE_PRIVATE);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(
                    byteArrayOutputStream);
            objectOutputStream.writeObject(object);
            // Uses Base64.DEFAULT, the same flag getObject decodes with.
            String objectVal = new String(Base64.encode(
                    byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
            Editor editor = sp.edit();
            editor.putString(key, objectVal);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception while decoding or deserializing is caught and printed, and null is returned.
     * The caller must cast the result to the type it stored.
     */
    public static Object getObject(Context context, String preName, String key) {
        Object tempObject = null;
        try {
            final SharedPreferences sp = context.getSharedPreferences(preName,Context.MODE_PRIVATE);
            String objectVal = sp.getString(key, "");
            byte[] buffer = Base64.decode(objectVal.getBytes(), Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    buffer);
            ObjectInputStream ois = new ObjectInputStream(
                    bais);
            tempObject = ois.readObject();
        } catch (Exception e) {
           e.printStackTrace();
        }
        return tempObject;
    }

}
