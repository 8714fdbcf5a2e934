package mlab.android.speedvideo.sdk.upload;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one JSON record to its server and tells the listener 1 on an HTTP 2xx answer, 0 otherwise.
 * It runs on the caller's thread (UploadTaskDaemon's looper).
 */
final class HttpJsonUploader {
    private static final String TAG = HttpJsonUploader.class.getName();
    private static final int TIMEOUT = 20000;

    private final String json;
    private final String server;

    HttpJsonUploader(String json, String server) {
        this.json = json;
        this.server = server;
    }

    final void upload(ProgressListener listener) {
        int result = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write((json == null ? "" : json).getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in != null) {
                byte[] buffer = new byte[1024];
                while (in.read(buffer) != -1) {
                }
                in.close();
            }
            if (code >= 200 && code < 300) {
                result = 1;
            }
        } catch (Exception e) {
            Log.e(TAG, "upload to " + server + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (listener != null) {
            listener.onProgress(result);
        }
    }
}
