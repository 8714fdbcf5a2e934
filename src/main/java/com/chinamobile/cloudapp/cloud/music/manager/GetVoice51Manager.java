/*
 * Asks a set-top box server, through the app's HTTP helper, to send a 5.1-channel audio stream for
 * a channel, and reports the outcome as toasts and Handler messages. A single instance from
 * getInstance holds the application context, a list of registered Handlers and a running flag.
 * fetchVoice sets the flag and runs the request on a new thread. Its results go to the internal
 * handler field, which shows the toasts, and to the registered Handlers as empty MSG_TOAST
 * messages. reset or release clears the Handlers and the flag, so a reply that arrives afterwards
 * produces no toast. VoiceFetchTask polls the same server every five seconds for the channel the
 * box is playing, as long as the flag stays set.
 */
package com.chinamobile.cloudapp.cloud.music.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.DebugLog;

import com.chinamobile.cloudapp.cloud.music.bean.Voice51Data;
import com.chinamobile.cloudapp.cloud.utils.ApConnectUtils;
import com.chinamobile.cloudapp.cloud.utils.AppUtils;
import com.chinamobile.cloudapp.cloud.engine.net.HttpUtils;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与机顶盒交互的5.1声道频道音频管理
 *
 */
public class GetVoice51Manager {
	/**
	 * Message codes used both by the internal handler and for the empty messages sent to
	 * registered Handlers; listeners compare msg.what with them.
	 */
	public static final int MSG_VOICE_LOADED = 76412;
	public static final int MSG_TOAST = 76413;
	public static final int MSG_NO_DEVICE = 76414;
	/** The set-top box server JiDingHe.jsp is asked on. */
	public static String serverUrl = "http://203.0.113.10:8080";

	/**
	 * Shared instance, created lazily by getInstance and cleared by release; the next getInstance
	 * after a release builds a fresh one.
	 */
	private static GetVoice51Manager instance = null;

	private Context context = null;
    private List<Handler> handlers = new ArrayList<Handler>();
	/**
	 * Set by fetchVoice and cleared by reset; the request thread checks it before reporting, and
	 * VoiceFetchTask polls only while it stays true.
	 */
	private boolean running = false;

	public GetVoice51Manager(Context context) {
		this.context = context.getApplicationContext();
    }

	/**
	 * Double-checked creation: only the first caller's context is used, as its application
	 * context, and later calls return that same instance whatever context they pass.
	 */
	public static GetVoice51Manager getInstance(Context context) {
		if (instance == null) {
			synchronized (GetVoice51Manager.class) {
				if (instance == null) {
					instance = new GetVoice51Manager(context);
				}
			}
		}
		return instance;
	}

	public void reset() {
		handlers.clear();
		running = false;
	}

	public static void release() {
		if (instance != null) {
			instance.reset();
		}
		instance = null;
	}

    /**
     * 添加一个Handler,用来接收消息（不能重复添加）
     * 
     * @param handler
     */
    public void addHandler(Handler handler) {
        if (handler!=null){
            // Null handlers are ignored, and a handler equal to one already listed is not added
            // twice, so each listener gets one copy of every broadcast.
            boolean toAdd = true;
            for (Handler temp:handlers){
                if (handler.equals(temp)){
                    toAdd = false;
                    break;
                }
            }
            if (toAdd){
                handlers.add(handler);
            }
        }
    }

	/**
	 * 删除一个Handler
	 * 
	 * @param handler
	 */
	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	/**
	 * Each handler gets its own copy because one Message object can be queued on only one handler
	 * at a time.
	 */
	private void dispatchMessage(Message msg) {
		// 将状态通知到各个Handler
		for (int i=0;i<handlers.size();i++){
			Message message = new Message();
			message.copyFrom(msg);
			handlers.get(i).sendMessage(message);
		}
	}

	public void sendEmptyToHandlers(int what) {
		for (int i=0;i<handlers.size();i++){
			handlers.get(i).sendEmptyMessage(what);
		}
	}

	/**
	 * Drops any still-pending messages with this code from the queue of every registered handler.
	 */
	private void removeMessagesFromHandlers(int what) {
		for (int i=0;i<handlers.size();i++){
			handlers.get(i).removeMessages(what);
		}
	}

	/**
	 * 请求接受自用51频道音频
	 * 
	 * @param channelId
	 *            频道id
	 */
	public void fetchVoice(String channelId) {
		DebugLog.debug("51voice", "", "发送51音频processName=" + AppUtils.getCurrentProcessName(context));
		// Requests go out only from the main process and only for a non-empty channel id;
		// otherwise the call does nothing and no message is sent.
		if (AppUtils.isMainProcess(context) && !TextUtils.isEmpty(channelId)) {
			running = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						String mac = ApConnectUtils.getConnectedWhiteListMac(context);
						// With no connected whitelisted box MAC, the user gets the no-device toast
						// and registered Handlers get nothing; this path does not check running.
						if (TextUtils.isEmpty(mac)){
							if (handler != null) {
								handler.sendEmptyMessage(MSG_NO_DEVICE);
							}
						}else{
							StringBuffer sb = new StringBuffer();
							// For example, channel 12 and MAC aa yield serverUrl +
							// /api/builder/JiDingHe.jsp?rtp=1&cid=12&mac=aa.
							String url = sb.append(serverUrl).append("/api/builder/JiDingHe.jsp?rtp=1&").append("cid=" + channelId).append("&mac=" + mac).toString();
							DebugLog.debug("51voice", "", "发送51音频url=" + url);
							String message = "";
							String json = HttpUtils.httpGet(url);
							JSONObject jsonObj = new JSONObject(json);
							// The reply text is taken from result[0].msg. If any step of that path
							// is missing, message stays empty and an empty toast is shown. A body
							// that is not valid JSON throws JSONException, which ends the thread
							// with no toast.
							if (jsonObj != null && jsonObj.has("result")) {
								JSONArray contentArray = jsonObj.getJSONArray("result");
								if (contentArray != null && contentArray.length() > 0) {
									JSONObject obj = contentArray.getJSONObject(0);
									if (obj != null && obj.has("msg")) {
										message = obj.getString("msg");
									}
								}
							}
							// Skipped when reset or release ran while the request was in flight.
							if (running) {
								sendEmptyToHandlers(MSG_TOAST);
								if (handler != null) {
									Message msg = new Message();
									msg.what = MSG_TOAST;
									msg.obj = message;
									handler.sendMessage(msg);
								}
							}
						}
					}catch (JSONException e){
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Created with the default constructor, so it binds to the Looper of the thread that builds
	 * the manager; that thread must have one, and the toasts run on it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_TOAST:
				String message = (String) msg.obj;
				Toast.makeText(SolteTroApplication.mContext, message, Toast.LENGTH_LONG).show();
				break;
			case MSG_NO_DEVICE:
				Toast.makeText(SolteTroApplication.mContext, "未发现机顶盒", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 暂停
	 */
	public void pause() {
	}

	private class VoiceFetchTask implements Runnable {
		String mac = "";

		public VoiceFetchTask(String mac) {
			this.mac = mac;
		}

		@Override
		public void run() {
			try {
				if (!TextUtils.isEmpty(mac)) {
					// Loops until reset clears running; any exception, including an interrupt
					// during the sleep, ends the task.
					while (running) {
						StringBuffer sb = new StringBuffer();
						String url = sb.append(serverUrl).append("/api/builder/JiDingHe.jsp?rtp=0&mac=" + mac).toString();
						DebugLog.debug("51voice", "", "获取51音频url=" + url);
						String json = HttpUtils.httpGet(url);
						DebugLog.debug("51voice", "", "获取51音频json=" + json);
						if (!TextUtils.isEmpty(json)) {
							JSONObject jsonObject = new JSONObject(json);
							if (jsonObject.has("result")) {
								JSONArray contentArray = jsonObject.getJSONArray("result");
								if (contentArray != null && contentArray.length() > 0) {
									JSONObject obj = contentArray.getJSONObject(0);
									if (obj != null) {
										String channel_id = JsonUtils.getString(obj, "channel_id");
										String channel_name = JsonUtils.getString(obj, "channel_name");
										String play_url = JsonUtils.getString(obj, "play_url");
										// Only a reply carrying both channel_id and play_url
										// becomes a Voice51Data; the name may be empty.
										if (!TextUtils.isEmpty(channel_id) && !TextUtils.isEmpty(play_url)) {
											Voice51Data data = new Voice51Data();
											data.setId(channel_id);
											data.setName(channel_name);
											data.setUrl(play_url);

											if (handler != null) {
												Message msg = new Message();
												msg.what = MSG_VOICE_LOADED;
												msg.obj = data;
												handler.sendMessage(msg);
											}
										}
									}
								}
							}
						}
						Thread.sleep(5 * 1000);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns false only in limited mode and only for names containing the literal [5.1]. For
	 * example, "Song [5.1]" is refused in limited mode but allowed otherwise, and a null or empty
	 * name is always allowed.
	 */
	public static boolean canPlay51Voice(Context context, String name) {
		if (CommUtils.isLimitedMode(context)) {
			if (!TextUtils.isEmpty(name) && name.contains("[5.1]")) {
				return false;
			}
		}
		return true;
	}
}
