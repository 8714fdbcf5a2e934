/*
 * Turns a TaskInfo into one blocking HTTP call and returns the response text. The request model's
 * getter-backed fields, collected by ObjectUtils.toDeclaredMap, become a URL query string for GET
 * or form pairs for POST. The URL is either built from the model's domain name and action or taken
 * as is from the task's directUrl. The final URL and the response are written back into the
 * TaskInfo for TaskRunnable to parse.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

public class RequestDispatcher {
    /***
     * 调用无状态网络请求
     */
    public static String executeRequest(TaskInfo taskInfo) {
        //返回的json字符串
        String returnJson = "";
        BaseRequest request = taskInfo.getRequestModel();
        try {
            // The map is built even when directUrl is used, so a POST to a direct URL still sends
            // the model's fields as its form body.
            LinkedHashMap<String, Object> map = ObjectUtils.toDeclaredMap(request);
            String URL = "";
            // A non-empty directUrl takes precedence over building from the model. With no
            // directUrl and a null model, the URL stays empty and the method returns "" without
            // touching the TaskInfo.
            if (TextUtils.isEmpty(taskInfo.getDirectUrl()) && request != null) {
                //请求域名
                String domainName = request.getDomainName();
                //请求参数
                String params = "";
                //请求路径
                String action = request.getAction();
                Set<String> keySet = map.keySet();
                for (String key : keySet) {
                    // Each value is URL-encoded as UTF-8, e.g. id=5 and name "a b" give
                    // id=5&name=a+b& before the trailing & is removed below.
                    params += key + "=" + URLEncoder.encode(String.valueOf(map.get(key)), "UTF-8") + "&";
                }
                if (!TextUtils.isEmpty(params) && params.length() > 0 && params.charAt(params.length() - 1) == '&') {
                    params = params.substring(0, params.length() - 1);
                }
                URL = domainName + action;
                // The query string is appended only when action is non-empty. This applies to POST
                // too, so a POST built from the model carries the fields both in the URL and in
                // the body.
                if (!TextUtils.isEmpty(params) && !TextUtils.isEmpty(action)) {
                    URL = URL + "?" + params;
                }

            } else if (!TextUtils.isEmpty(taskInfo.getDirectUrl())) {
                URL = taskInfo.getDirectUrl();
            }
            if (TextUtils.isEmpty(URL)) {
                return "";
            }
            taskInfo.setRequestUrl(URL);
            switch (taskInfo.getRequestType()) {
                case get:
                    returnJson = HttpUtils.httpGet(URL);
                    break;
                case post:
                    List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
                    Set<Map.Entry<String, Object>> entrySet = map.entrySet();
                    for (Map.Entry<String, Object> entry : entrySet) {
                        String key = entry.getKey();
                        // Values are sent as their String.valueOf text without pre-encoding,
                        // because UrlEncodedFormEntity in HttpUtils.httpPost does the form
                        // encoding.
                        String value = String.valueOf(entry.getValue());
                        postParams.add(new BasicNameValuePair(key, value));
                    }
                    returnJson = HttpUtils.httpPost(URL, postParams);
                    break;
                default:
                    break;
            }
            // This may store null, since HttpUtils.httpPost returns null on a non-200 status.
            taskInfo.setReturnJson(returnJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnJson;
    }
}
