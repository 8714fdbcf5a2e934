package cn.soltetro.protocol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.NetUtils;

import com.chinamobile.cloudapp.lib.BaseFragmentActivity;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.lanvezo.app.analytics.Md5Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base of every protocol page. A page names its action (getActionName) and its extra parameters
 * (getExtParam); refresh posts "action=...&...&format=json" to api/ServiceCenter.do on the app
 * server that AppServerUtils holds, on a worker thread. A reply with errcode "100000" is handed to
 * the page's parserJson there, then kept through setData on the main thread, where in the same go
 * every handler of the main thread gets the page's getMsgWhatOk code (a screen's list never changes
 * before its handler hears of it; handlers of other threads get it queued); a reply equal to the
 * one the page already holds gives getMsgWhatDataNotChange; no server, no reply or another
 * errcode gives getMsgWhatError (with the errcode as arg1 and the reply's "errmsg" as obj;
 * ERRCODE_NET as arg1 when no server answered). When supportCacheFile() is true the raw reply is
 * kept in a file under the protocol cache folder, and the constructors that read the cache
 * (readCache true, or the four-argument ones) load it back through parserJson and setData before
 * returning (on the constructing thread: no screen shows a new page's data yet).
 */
public abstract class BaseProtocolPage implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String ERRCODE_OK = "100000";
	/** arg1 of the error message when no server answered: the callers' network failure code */
	public static final int ERRCODE_NET = -99999;
	private static final String SERVER_PATH = "api/ServiceCenter.do";
	private static final int TIME_OUT = 10 * 1000;
	private static final int RETRY_COUNT = 1;

	/** cache key given by the caller; when empty the key comes from getSavePathKey(param) */
	protected String mUrl;
	/** the request object given to the constructor */
	protected Object mParam;
	/** action name given to the six-argument constructor, for pages that serve several actions */
	protected String mActionName;
	/** "uptime" of the last reply (or of the cache file) */
	public String uptime;

	private transient ArrayList<Handler> mHandlerList = new ArrayList<Handler>();
	private transient ArrayList<BaseFragmentActivity> mActivityList = new ArrayList<BaseFragmentActivity>();
	private boolean mShowWaitDialog = true;
	private boolean mDownThreadPriority = false;
	private transient ItemCounter mExtraInterface;
	/** raw reply behind the data the page holds now */
	private transient byte[] mLastData;
	private transient volatile boolean mCanceled = false;
	/** counts the cancel calls, so a request sent before one keeps no reply after a new refresh */
	private transient volatile int mCancelCount = 0;
	private transient Thread mThread;

	public BaseProtocolPage(String url, Object param, Handler handler, BaseFragmentActivity activity) {
		this(url, param, handler, activity, true);
	}

	public BaseProtocolPage(String url, Object param, Handler handler, BaseFragmentActivity activity,
			boolean readCache) {
		this(url, param, handler, activity, readCache, null);
	}

	public BaseProtocolPage(String url, Object param, Handler handler, BaseFragmentActivity activity,
			boolean readCache, String actionName) {
		mUrl = url;
		mParam = param;
		mActionName = actionName;
		addHandler(handler);
		addActivity(activity);
		if (readCache && supportCacheFile()) {
			loadCacheFile(param);
		}
	}

	public abstract boolean supportCacheFile();

	public abstract int getMsgWhatOk();

	public abstract int getMsgWhatError();

	public abstract int getMsgWhatDataNotChange();

	public abstract String getActionName();

	public abstract String getExtParam(Object param);

	public abstract Object parserJson(byte[] data);

	public abstract void setData(Object data);

	/**
	 * Part of the cache file name that tells one request of this page from another; by default the
	 * extra parameters of the request.
	 */
	public String getSavePathKey(Object param) {
		return getExtParam(param);
	}

	public void addHandler(Handler handler) {
		if (handler != null && !mHandlerList.contains(handler)) {
			mHandlerList.add(handler);
		}
	}

	public void delHandler(Handler handler) {
		mHandlerList.remove(handler);
	}

	public void delAllHandler() {
		mHandlerList.clear();
	}

	public void addActivity(BaseFragmentActivity activity) {
		if (activity != null && !mActivityList.contains(activity)) {
			mActivityList.add(activity);
			activity.addProtocolPage(this);
		}
	}

	public void delAllActivity() {
		mActivityList.clear();
	}

	/** Whether the activities of the page show their wait dialog while a request runs. */
	public void setShowWaitDialogState(boolean show) {
		mShowWaitDialog = show;
	}

	/** Runs the request thread at the lowest priority. */
	public void setDownThreadPriority(boolean down) {
		mDownThreadPriority = down;
	}

	/** Its count goes out as arg2 of every message of this page. */
	public void setExtraInterface(ItemCounter extra) {
		mExtraInterface = extra;
	}

	/** Drops the reply of the running request: nothing is kept and no message is sent. */
	public void cancel() {
		mCanceled = true;
		mCancelCount++;
		if (mThread != null) {
			mThread.interrupt();
			mThread = null;
		}
		hideWaitDialog();
	}

	public void refresh(String url, Object param, Handler handler, BaseFragmentActivity activity) {
		if (!TextUtils.isEmpty(url)) {
			mUrl = url;
		}
		addHandler(handler);
		addActivity(activity);
		refresh(param);
	}

	/**
	 * Sends the request on a worker thread; the page's new data and the result come to the handlers
	 * as a message, handed over on the main thread.
	 */
	public void refresh(final Object param) {
		mCanceled = false;
		final int cancelCount = mCancelCount;
		showWaitDialog();
		Thread thread = new Thread("protocol-" + getActionName()) {
			@Override
			public void run() {
				final Object[] reply = new Object[2];
				final Message msg = request(param, reply);
				if (mCanceled || mCancelCount != cancelCount) {
					return;
				}
				hideWaitDialog();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mCanceled || mCancelCount != cancelCount) {
							return;
						}
						keep(reply, msg);
						sendMessage(msg, true);
					}
				});
			}
		};
		if (mDownThreadPriority) {
			thread.setPriority(Thread.MIN_PRIORITY);
		}
		mThread = thread;
		thread.start();
	}

	/**
	 * Sends the request on the calling thread and returns the message the handlers would get;
	 * the handlers of the page get it too.
	 */
	public Message refreshSync(Object param) {
		mCanceled = false;
		Object[] reply = new Object[2];
		Message msg = request(param, reply);
		keep(reply, msg);
		sendMessage(msg, false);
		return msg;
	}

	/** The "result" array of a reply, or null when the reply has none. */
	public JSONArray getJsonArray(byte[] data) {
		JSONObject root = getJsonObject(data);
		return root == null ? null : JsonUtils.getJSONArray(root, "result");
	}

	private static JSONObject getJsonObject(byte[] data) {
		if (data == null || data.length == 0) {
			return null;
		}
		try {
			return new JSONObject(new String(data, "utf-8"));
		} catch (Exception e) {
			AppLog.logStackTrace(e);
			return null;
		}
	}

	/** An OK answer's parsed data and raw reply go into reply, for keep. */
	private Message request(Object param, Object[] reply) {
		Message msg = Message.obtain();
		msg.obj = this;
		if (mExtraInterface != null) {
			msg.arg2 = mExtraInterface.getCount();
		}
		msg.what = getMsgWhatError();
		try {
			String server = AppServerUtils.getInstance().getServerIp();
			AppLog.logDebug(getClass().getName() + " server: " + server);
			if (TextUtils.isEmpty(server)) {
				msg.arg1 = ERRCODE_NET;
				return msg;
			}
			String extParam = getExtParam(param);
			String params = CommUtils.getCommonParams();
			if (!TextUtils.isEmpty(extParam)) {
				params = extParam + "&" + params;
			}
			String urlParams = "action=" + getActionName() + "&" + CommUtils.encodeParams(params) + "&format=json";
			byte[] data = NetUtils.postActionDataRetry(server, SERVER_PATH, urlParams, TIME_OUT, RETRY_COUNT);
			JSONObject root = getJsonObject(data);
			String errcode = root == null ? "" : JsonUtils.getString(root, "errcode");
			if (!ERRCODE_OK.equals(errcode)) {
				// the server's error: its code as arg1 and its text as obj
				AppLog.logDebug(getClass().getName() + " error reply: " + (data == null ? null : new String(data, "utf-8")));
				if (root != null) {
					msg.arg1 = CommUtils.parseInt(errcode);
					msg.obj = JsonUtils.getString(root, "errmsg");
				} else if (data == null) {
					msg.arg1 = ERRCODE_NET;
				}
				return msg;
			}
			if (mCanceled) {
				return msg;
			}
			uptime = JsonUtils.getString(root, "uptime");
			if (mLastData != null && Arrays.equals(mLastData, data)) {
				msg.what = getMsgWhatDataNotChange();
				return msg;
			}
			Object obj = parserJson(data);
			if (mCanceled) {
				return msg;
			}
			reply[0] = obj;
			reply[1] = data;
			if (supportCacheFile()) {
				saveCacheFile(param, data);
			}
			msg.what = getMsgWhatOk();
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
		return msg;
	}

	/** Keeps an OK answer's data through setData; when setData fails the message tells an error. */
	private void keep(Object[] reply, Message msg) {
		if (reply[1] == null) {
			return;
		}
		try {
			setData(reply[0]);
			mLastData = (byte[]) reply[1];
		} catch (Exception e) {
			AppLog.logStackTrace(e);
			msg.what = getMsgWhatError();
		}
	}

	/** With dispatchHere, a handler of the calling thread gets the message at once, not queued. */
	private void sendMessage(Message msg, boolean dispatchHere) {
		ArrayList<Handler> handlers = new ArrayList<Handler>(mHandlerList);
		for (int i = 0; i < handlers.size(); i++) {
			Message m = Message.obtain();
			m.copyFrom(msg);
			m.obj = msg.obj;
			if (dispatchHere && handlers.get(i).getLooper() == Looper.myLooper()) {
				handlers.get(i).dispatchMessage(m);
			} else {
				handlers.get(i).sendMessage(m);
			}
		}
	}

	private void showWaitDialog() {
		if (mShowWaitDialog) {
			for (int i = 0; i < mActivityList.size(); i++) {
				mActivityList.get(i).showWaitDialog();
			}
		}
	}

	private void hideWaitDialog() {
		if (mShowWaitDialog) {
			ArrayList<BaseFragmentActivity> activities = new ArrayList<BaseFragmentActivity>(mActivityList);
			for (int i = 0; i < activities.size(); i++) {
				activities.get(i).hideWaitDialog();
			}
		}
	}

	/** The cache file of one request: protocol cache folder / action_md5(url + key). */
	private String getCacheFilePath(Object param) {
		String folder = SolteTroApplication.gFileProtocolCachePath;
		if (TextUtils.isEmpty(folder)) {
			return null;
		}
		String key = (mUrl == null ? "" : mUrl) + "|" + (param == null ? "" : getSavePathKey(param));
		return folder + File.separator + getActionName() + "_" + Md5Util.md5(key);
	}

	private void loadCacheFile(Object param) {
		try {
			String path = getCacheFilePath(param);
			if (path == null || !new File(path).isFile()) {
				return;
			}
			byte[] data = readFile(path);
			JSONObject root = getJsonObject(data);
			if (root == null) {
				return;
			}
			Object obj = parserJson(data);
			setData(obj);
			uptime = JsonUtils.getString(root, "uptime");
			mLastData = data;
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
	}

	private void saveCacheFile(Object param, byte[] data) {
		String path = getCacheFilePath(param);
		if (path == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			new File(path).getParentFile().mkdirs();
			out = new FileOutputStream(path);
			out.write(data);
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static byte[] readFile(String path) throws Exception {
		FileInputStream in = new FileInputStream(path);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
