/*
 * Reflection and serialization helpers that turn request objects into name/value maps, deep-copy
 * objects, load the config.properties asset and pretty-print JSON text. Field values are read
 * through public getters found by invokeGetter, which toDeclaredMap and toMap call for each field
 * name. RequestDispatcher uses toDeclaredMap to build query strings and POST bodies, and
 * concatValues builds on toMap. A field is left out of the maps when its getter is missing, throws
 * or returns null.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Set;

public class ObjectUtils {
    public static void prepare(Context context, String str) {
    }

    /***
     * 将一个类内的属性放在map内获取，不支持继承
     */
    public static LinkedHashMap<String, Object> toDeclaredMap(Object obj) {
        // Only the runtime class's own declared fields are visited, not inherited ones, and
        // entries keep the order getDeclaredFields returns. A field named userName becomes key
        // userName with the value of getUserName(). A null obj gives an empty map.
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        if (obj != null) {
            //获取对象的类型
            Class<?> cls = obj.getClass();
            //获取所有字段（包括私有字段）
            Field[] cls_fields = cls.getDeclaredFields();
            //取得getter的参数
            for (int i = 0; i < cls_fields.length; i++) {
                String fieldName = cls_fields[i].getName();
                Object value = ObjectUtils.invokeGetter(cls_fields[i].getName(), obj);
                if (value != null) {
                    map.put(fieldName, value);
                }
            }
        }
        return map;
    }

    /***
     * 将一个类内的属性放在map内获取，支持继承
     */
    public static LinkedHashMap<String, Object> toMap(Object obj) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        if (obj != null) {
            //取得所有父类的字段
            Field[] supFields = obj.getClass().getSuperclass().getDeclaredFields();
            //取得getter的参数
            for (int i = 0; i < supFields.length; i++) {
                String fieldName = supFields[i].getName();
                Object value = ObjectUtils.invokeGetter(supFields[i].getName(), obj);
                if (value != null) {
                    map.put(fieldName, value);
                }
            }

            //获取对象的类型
            Class<?> cls = obj.getClass();
            //获取所有字段（包括私有字段）
            Field[] cls_fields = cls.getDeclaredFields();
            //取得getter的参数
            for (int i = 0; i < cls_fields.length; i++) {
                String fieldName = cls_fields[i].getName();
                Object value = ObjectUtils.invokeGetter(cls_fields[i].getName(), obj);
                if (value != null) {
                    // A subclass field with the same name as a superclass field overwrites the
                    // value but keeps the earlier position, because LinkedHashMap.put on an
                    // existing key does not change insertion order.
                    map.put(fieldName, value);
                }
            }
        }
        return map;
    }

    /***
     * 将一个类内的属性参数值弄成一个String串
     */
    public static String concatValues(Object obj) {
        String returnString = "";
        if (obj != null) {
            LinkedHashMap<String, Object> map = toMap(obj);
            Set<String> keySet = map.keySet();
            Iterator<String> iter = keySet.iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                Object value = map.get(key);
                // Values are joined with no separator and the keys are dropped, e.g. values "ab"
                // and 12 give "ab12". A null obj gives an empty string.
                returnString += value;
            }
        }
        return returnString;
    }
    /***
     * 通过反射获取属性
     */
    public static Object invokeGetter(String name, Object obj) {
        Object obj_result = null;
        try {
            // Builds the getter name by upper-casing the first letter, e.g. field count becomes
            // getCount. getMethod finds only public methods, inherited ones included, so boolean
            // getters named isX are not found.
            String methodgetname = "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
            Class c = obj.getClass();
            Method method = c.getMethod(methodgetname);
            obj_result = method.invoke(obj);
        } catch (Exception e) {

        }
        // Any failure, such as a missing getter, an access error or an exception thrown by the
        // getter, is swallowed. The result is then null, which callers treat like a null value.
        return obj_result;
    }

    /***
     * 深克隆，完全的复制一个类对象，不是浅复制
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T obj) throws RuntimeException {
        // Copies by serializing obj into an in-memory byte array and reading it back, so obj and
        // everything it references must be Serializable. A NotSerializableException or
        // ClassNotFoundException surfaces as a RuntimeException.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream objOut = null;
        ObjectInputStream objIn = null;
        try {
            // 全部串行化
            objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(obj);
            objOut.flush();
            // 保存
            objIn = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
            // 还原
            return (T) objIn.readObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Both streams are closed in finally even when the copy fails. A close failure is
            // rethrown as a RuntimeException, and that replaces any exception already in flight.
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            if (objIn != null) {
                try {
                    objIn.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /***
     * 加载properties文件
     */
    public static Properties loadAssetProperties(Context mContext) {
        Properties pro = new Properties();
        try {
            // 从assets目录下读取文件流
            InputStream inputStream = mContext.getAssets().open("config.properties");
            pro.load(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null rather than an empty Properties when config.properties is absent from
            // assets or cannot be parsed, so callers must check for null.
            pro = null;
        }
        return pro;
    }

    // 格式化json串
    public static String formatJson(String jsonStr) {
        // Adds a newline after each { [ and , and before each } ], and indents each new line with
        // one tab per open level. For example {"a":1} becomes {, then a new line with a tab and
        // "a":1, then a new line with }.
        int level = 0;
        StringBuffer jsonForMatStr = new StringBuffer();
        for (int i = 0; i < jsonStr.length(); i++) {
            char c = jsonStr.charAt(i);
            // Indentation is written lazily: when the last character written is a newline, the
            // tabs for the current level go in before the next character, so the { [ and , cases
            // need not indent themselves. level > 0 implies something was already appended, so
            // charAt never reads an empty buffer.
            if (level > 0 && '\n' == jsonForMatStr.charAt(jsonForMatStr.length() - 1)) {
                jsonForMatStr.append(indentation(level));
            }
            switch (c) {
                case '{':
                case '[':
                    jsonForMatStr.append(c + "\n");
                    level++;
                    break;
                case ',':
                    jsonForMatStr.append(c + "\n");
                    break;
                case '}':
                case ']':
                    jsonForMatStr.append("\n");
                    // The level is decremented before indenting so that the closing bracket lines
                    // up with the line that opened its block.
                    level--;
                    jsonForMatStr.append(indentation(level));
                    jsonForMatStr.append(c);
                    break;
                default:
                    jsonForMatStr.append(c);
                    break;
            }
        }

        return jsonForMatStr.toString();

    }

    private static String indentation(int level) {
        StringBuffer levelStr = new StringBuffer();
        // A level of zero or below gives an empty string, so an unbalanced closing bracket
        // produces no indentation rather than an error.
        for (int levelI = 0; levelI < level; levelI++) {
            levelStr.append("\t");
        }
        return levelStr.toString();
    }

}
