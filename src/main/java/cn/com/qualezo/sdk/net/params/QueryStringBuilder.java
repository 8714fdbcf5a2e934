/*
 * Joins a string map into key=value pairs separated by "&", in the map's key iteration order,
 * appending keys and values as given; an empty map yields "".
 */
package cn.com.qualezo.sdk.net.params;

import java.util.Iterator;
import java.util.Map;

public final class QueryStringBuilder {
    public static String toQueryString(Map<String, String> parameterMap) {
        String params = "";
        if (parameterMap.isEmpty()) {
            return params;
        }
        StringBuffer buf = new StringBuffer();
        Iterator it = parameterMap.keySet().iterator();
        while (it.hasNext()) {
            Object key = it.next();
            buf.append((String) key);
            buf.append("=");
            buf.append(parameterMap.get(key));
            buf.append("&");
        }
        params = buf.toString();
        // Drops the single trailing "&" left by the loop, so {a=1, b=2} becomes "a=1&b=2".
        if (params.endsWith("&")) {
            params = params.substring(0, params.lastIndexOf("&"));
        }
        return params;
    }
}
