/*
 * Performs blocking HTTP GET and form-encoded POST requests with Apache HttpClient and returns the
 * response body as a string. Each call builds a fresh DefaultHttpClient, and both its connect and
 * socket timeouts come from the shared timeoutMillis value. Only a 200 status yields a body.
 * Connection timeouts and other I/O failures become small JSON strings with codes -200 and -300,
 * built by timeoutJson and ioErrorJson, so TaskRunnable can parse them like any other reply.
 * readStream drains and closes the response stream on the POST path.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {
    /**
     * Used by every request as both the connect timeout and the socket read timeout: 15 * 1000 =
     * 15000 ms, so a stalled connect or read fails after 15 seconds.
     */
    private static int timeoutMillis = 15 * 1000;

    // 通过GET的方式进行请求
    public static String httpGet(String url) {
        // Stays empty when the status is not 200 or when a ClientProtocolException is caught, so
        // callers get an empty string rather than null.
        String result = "";
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            StatusLine statusLine = httpResponse.getStatusLine();
            if (statusLine != null && statusLine.getStatusCode() == 200) {
                // 获得响应信息
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
        } catch (ConnectTimeoutException e) {
            // ConnectTimeoutException extends IOException, so it must be caught before IOException
            // for the -200 timeout JSON to be returned instead of the -300 one.
            result = timeoutJson();
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            result = ioErrorJson();
            e.printStackTrace();
        }
        return result;
    }

    // 通过POST的方式进行请求
    public static String httpPost(String url, List<BasicNameValuePair> params) {
        byte[] data = null;
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        HttpPost httpPost = new HttpPost(url);
        // Unlike httpGet, the result starts as null, so a non-200 status or an encoding, protocol
        // or illegal-state failure returns null.
        String result = null;
        try {
            // 设置HTTP POST请求参数必须用NameValuePair对象
            httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine() != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                data = readStream(httpResponse.getEntity().getContent());
                // The response bytes are decoded with the platform default charset, while the
                // request body is encoded as UTF-8.
                result = new String(data);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (ConnectTimeoutException e) {
            result = timeoutJson();
            e.printStackTrace();
        } catch (IOException e) {
            result = ioErrorJson();
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return result;
    }


    // 从输入流中读取数据
    public static byte[] readStream(InputStream inputStream) throws IOException {
        // Copies the stream in 1024-byte chunks until read returns -1, then closes the input
        // stream, so on success the caller does not close it.
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        byte[] data = bout.toByteArray();
        inputStream.close();
        bout.close();
        return data;
    }

    // 连接超时-200
    private static String timeoutJson() {
        // Builds a JSON object with code -200 and a fixed msg, and falls back to an empty string
        // if building it throws.
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("code", -200);
            object.put("msg", "网络超时");
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    // 连接IO错误-300
    private static String ioErrorJson() {
        // Same shape as timeoutJson but with code -300, used for any other I/O failure.
        String jsonStr = "";
        try {
            JSONObject object = new JSONObject();
            object.put("code", -300);
            object.put("msg", "网络IOException");
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }
}
