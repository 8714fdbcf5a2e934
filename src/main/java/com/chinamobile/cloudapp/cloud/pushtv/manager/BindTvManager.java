/*
 * Shared singleton that loads, binds and unbinds TVs through pushEquiment.jsp on the app server
 * host. Each request runs on a new thread and builds a GET URL whose rtp parameter is 0 in
 * loadTvList, 1 in bindTv and 2 in unbindTv. It then parses the JSON reply and, while the manager
 * is active, broadcasts a copy of the result Message to every registered Handler. Bind and unbind
 * also post the server's msg text to toastHandler, which shows it as a toast. Callers register a
 * handler before starting a request; release() clears the handlers and marks the manager inactive,
 * so later results are dropped.
 */
package com.chinamobile.cloudapp.cloud.pushtv.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.LogUtils;

import com.chinamobile.cloudapp.cloud.pushtv.config.ServerConfig;
import com.chinamobile.cloudapp.cloud.pushtv.bean.BindTvData;
import com.chinamobile.cloudapp.cloud.engine.net.HttpUtils;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BindTvManager {

    /** 绑定列表 */
    public static final int MSG_TV_LIST = 176512;
    /** 绑定结果 */
    public static final int MSG_BIND_RESULT = 176513;
    /** 解绑结果 */
    public static final int MSG_UNBIND_RESULT = 176514;
    
    /**
     * Receivers of every broadcast; addHandler keeps each Handler at most once, compared with
     * equals.
     */
    private List<Handler> handlers = new ArrayList<Handler>();
    private static BindTvManager instance = null;
    private Context appContext;
    /**
     * Set by each request and cleared only by reset. Worker threads check it before posting, so
     * results of requests started before release() are discarded.
     */
    private boolean active = false;

    public BindTvManager(Context context) {
        // Only the application context is kept, so the singleton holds no reference to a screen.
        appContext = context.getApplicationContext();
    }
    
    /**
     * After the first call the context argument is ignored and the existing instance is returned;
     * after release() the next call builds a new one.
     */
    public static BindTvManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BindTvManager.class) {
                if (instance == null) {
                    instance = new BindTvManager(context);
                }
            }
        }

        return instance;
    }
    
    /**
     * Only the broadcast list and the active flag are reset; toastHandler stays as it is.
     */
    public void reset() {
        handlers.clear();
        active = false;
    }

    /**
     * Any worker thread still running holds the old instance, whose active flag is now false, so
     * its result is neither broadcast nor toasted.
     */
    public static void release() {
        if (instance != null) {
            instance.reset();
        }
        instance = null;
    }
    
    public void addHandler(Handler _handler) {
        // A null handler is ignored, and the linear scan skips one that is already registered, so
        // repeated registration still yields a single delivery per broadcast.
        if (_handler != null) {
            boolean isAdd = true;
            for (Handler handler : handlers) {
                if (_handler.equals(handler)) {
                    isAdd = false;
                    break;
                }
            }
            if (isAdd) {
                handlers.add(_handler);
            }
        }
    }


    public void removeHandler(Handler handler) {
        // Removing a handler that was never added leaves the list unchanged.
        handlers.remove(handler);
    }

    /**
     * Each handler gets its own copy because a Message that is already queued cannot be sent
     * again. copyFrom shares obj, so all receivers see the same list object.
     */
    private void dispatchMessage(Message msg) {
        for (int i = 0; i < handlers.size(); i++) {
            Message message = new Message();
            message.copyFrom(msg);
            handlers.get(i).sendMessage(message);
        }
    }
    
    /**
     * Sends only the code, with no payload, to each registered handler.
     */
    public void dispatchEmptyMessage(int what) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).sendEmptyMessage(what);
        }
    }
    
    private void cancelMessages(int what) {
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).removeMessages(what);
        }
    }
    
    /**
     * 加载电视列表
     */
    public void loadTvList() {
        final String imei = SolteTroApplication.getImei();
        // Without this phone's imei no request is made and nothing is dispatched, so a waiting
        // dialog keeps its current rows.
        if (TextUtils.isEmpty(imei)) {
            return;
        }

        active = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    String serverUrl = ServerConfig.getServerUrl();
                    StringBuffer urlBuffer = new StringBuffer();
                    String url = urlBuffer.append(serverUrl).append(":" + ServerConfig.serverPort + "/builder/pushEquiment.jsp?")
                            .append("rtp=0&")
                            .append("imei=" + imei)
                            .toString();
                    LogUtils.debug("bindtv", "", "获取列表url=" + url);
                    
                    String json = HttpUtils.httpGet(url);
                    LogUtils.debug("bindtv", "", "获取列表json=" + json);
                    
                    // Starts empty, so a reply without a non-empty result array yields an empty
                    // list, which TvListDialog treats as nothing bound.
                    List<BindTvData> list = new ArrayList<BindTvData>();
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null && jsonObject.has("result")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);
                                if (obj != null) {
                                    BindTvData data = new BindTvData();
                                    String cid = JsonUtils.getString(obj, "cid");
                                    // Each entry maps cid to the item's id, imei to its imei, and
                                    // cna to its name; missing keys are left to
                                    // JsonUtils.getString.
                                    String imei = JsonUtils.getString(obj, "imei");
                                    String cna = JsonUtils.getString(obj, "cna");
                                    data.setId(cid);
                                    data.setImei(imei);
                                    data.setName(cna);
                                    list.add(data);
                                }
                            }
                        }
                    }
                    
                    // False after release(). A JSONException skips this dispatch entirely, so no
                    // receiver hears back.
                    if (active) {
                        Message message = new Message();
                        message.what = MSG_TV_LIST;
                        message.obj = list;
                        dispatchMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * 绑定电视
     */
    public void bindTv(final String cid, final String cna) {
        // Both the TV id and this phone's imei are required; if either is empty, no request or
        // message is sent.
        if (TextUtils.isEmpty(cid)) {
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
                    String serverUrl = ServerConfig.getServerUrl();
                    LogUtils.debug("bindtv", "", "服务器 ip=" + serverUrl);
                    StringBuffer urlBuffer = new StringBuffer();
                    // Only the name is URL-encoded with Uri.encode; cid and imei are appended as
                    // they are.
                    String url = urlBuffer.append(serverUrl).append(":" + ServerConfig.serverPort + "/builder/pushEquiment.jsp?")
                            .append("rtp=1&")
                            .append("cid=" + cid)
                            .append("&cna=" + Uri.encode(cna))
                            .append("&imei=" + imei)
                            .toString();
                    LogUtils.debug("bindtv", "", "绑定url=" + url);
                    
                    // Stays empty if the first result entry has no msg, and the toast then shows
                    // empty text.
                    String msgContent = "";
                    String json = HttpUtils.httpGet(url);
                    LogUtils.debug("bindtv", "", "绑定json=" + json);
                    
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null && jsonObject.has("result")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject obj = jsonArray.getJSONObject(0);
                            if (obj != null && obj.has("msg")) {
                                msgContent = obj.getString("msg");
                            }
                        }
                    }
                    
                    if (active) {
                        // The toast text goes to toastHandler so the Toast is shown on that
                        // handler's looper rather than on this worker thread.
                        if (toastHandler != null) {
                            Message toastMessage = new Message();
                            toastMessage.what = MSG_BIND_RESULT;
                            toastMessage.obj = msgContent;
                            toastHandler.sendMessage(toastMessage);
                        }
                        
                        // The broadcast payload carries the requested id and name rather than
                        // server data; BindTVActivity only uses the code to trigger a reload.
                        BindTvData data = new BindTvData();
                        data.setId(cid);
                        data.setName(cna);
                        Message message = new Message();
                        message.what = MSG_BIND_RESULT;
                        message.obj = data;
                        dispatchMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    /**
     * 解绑电视
     */
    public void unbindTv(final String cid) {
        // Same flow as bindTv, but with rtp=2, no name, and a payload that holds only the id.
        if (TextUtils.isEmpty(cid)) {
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
                    String serverUrl = ServerConfig.getServerUrl();
                    StringBuffer urlBuffer = new StringBuffer();
                    String url = urlBuffer.append(serverUrl).append(":" + ServerConfig.serverPort + "/builder/pushEquiment.jsp?")
                            .append("rtp=2&")
                            .append("cid=" + cid)
                            .append("&imei=" + imei)
                            .toString();
                    LogUtils.debug("bindtv", "", "解绑url=" + url);
                    
                    String msgContent = "";
                    String json = HttpUtils.httpGet(url);
                    LogUtils.debug("bindtv", "", "解绑json=" + json);
                    
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject != null && jsonObject.has("result")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject obj = jsonArray.getJSONObject(0);
                            if (obj != null && obj.has("msg")) {
                                msgContent = obj.getString("msg");
                            }
                        }
                    }
                    
                    if (active) {
                        if (toastHandler != null) {
                            Message toastMessage = new Message();
                            toastMessage.what = MSG_UNBIND_RESULT;
                            toastMessage.obj = msgContent;
                            toastHandler.sendMessage(toastMessage);
                        }
                        
                        BindTvData data = new BindTvData();
                        data.setId(cid);
                        Message message = new Message();
                        message.what = MSG_UNBIND_RESULT;
                        message.obj = data;
                        dispatchMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Built with the no-argument Handler constructor while the manager is constructed, so it is
     * bound to that thread's looper; in these files getInstance is first reached from onCreate or
     * a dialog constructor.
     */
    private Handler toastHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_BIND_RESULT:
                String bindContent = (String) msg.obj;
                // Uses the application-wide context, so the toast does not depend on any screen's
                // context.
                Toast.makeText(SolteTroApplication.mContext, bindContent, Toast.LENGTH_LONG).show();
                break;

            case MSG_UNBIND_RESULT:
                String unbindContent = (String) msg.obj;
                Toast.makeText(SolteTroApplication.mContext, unbindContent, Toast.LENGTH_LONG).show();
                break;
                
            default:
                break;
            }
        }
        
    };
}
