package com.chinamobile.cloudapp.cloud.pushtv.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.cloud.engine.net.HttpUtils;
import com.chinamobile.cloudapp.cloud.pushtv.config.ServerConfig;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送到电视: process-wide singleton beside BindTvManager. pushToTv sends what is playing (type
 * ServerConfig.MUSIC_TYPE or VIDEO_TYPE, its id and the position in milliseconds) to a bound TV
 * (cid); the server's msg is toasted, and once the server has answered, MSG_PUSH_RESULT goes to the
 * registered handlers (the detail screens close, the play page pauses). It lives until release().
 */
public class PushTvManager {

    /** 推送结果 */
    public static final int MSG_PUSH_RESULT = 376513;

    private static PushTvManager instance = null;
    private List<Handler> handlers = new ArrayList<Handler>();
    private Context appContext;
    /**
     * Set by every request and cleared by reset(), so a reply arriving after release() is dropped.
     */
    private boolean active = false;

    public PushTvManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PushTvManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PushTvManager.class) {
                if (instance == null) {
                    instance = new PushTvManager(context);
                }
            }
        }
        return instance;
    }

    public void reset() {
        handlers.clear();
        active = false;
    }

    public static void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }

    public void addHandler(Handler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /**
     * 推送到电视
     *
     * @param type ServerConfig.MUSIC_TYPE / VIDEO_TYPE
     * @param id   the song or video id
     * @param cid  the bound TV's cid
     * @param time the playing position in milliseconds
     */
    public void pushToTv(final String type, final String id, final String cid, final String time) {
        // Nothing is sent without a TV, an item or the device imei.
        if (TextUtils.isEmpty(cid) || TextUtils.isEmpty(id)) {
            return;
        }
        final String imei = SolteTroApplication.getImei();
        if (TextUtils.isEmpty(imei)) {
            return;
        }
        active = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String url = ServerConfig.getServerUrl() + ":" + ServerConfig.serverPort + "/builder/pushEquiment.jsp?"
                            + "rtp=3"
                            + "&cid=" + cid
                            + "&imei=" + imei
                            + "&type=" + type
                            + "&id=" + URLEncoder.encode(id, "UTF-8")
                            + "&time=" + time;
                    DebugLog.debug("pushtv", "", "推送url=" + url);
                    String json = HttpUtils.httpGet(url);
                    DebugLog.debug("pushtv", "", "推送json=" + json);

                    JSONObject jsonObject = new JSONObject(json);
                    if (!jsonObject.has("result")) {
                        return;
                    }
                    String msgContent = "";
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        JSONObject obj = jsonArray.getJSONObject(0);
                        if (obj != null && obj.has("msg")) {
                            msgContent = obj.getString("msg");
                        }
                    }
                    if (active) {
                        Message toastMessage = new Message();
                        toastMessage.what = MSG_PUSH_RESULT;
                        toastMessage.obj = msgContent;
                        toastHandler.sendMessage(toastMessage);
                        for (int i = 0; i < handlers.size(); i++) {
                            handlers.get(i).sendEmptyMessage(MSG_PUSH_RESULT);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (java.io.UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built with the Looper of the thread that makes the manager: the first getInstance call runs
     * on the main thread.
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_PUSH_RESULT && !TextUtils.isEmpty((String) msg.obj)) {
                Toast.makeText(appContext, (String) msg.obj, Toast.LENGTH_LONG).show();
            }
        }
    };
}
