package cn.soltetro.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.net.URL;
import java.util.ArrayList;

import cn.soltetro.alarm.PrefsUtil;
import cn.soltetro.protocol.GetConfData;
import cn.soltetro.protocol.GetConfPage;

/**
 * The server configuration ("getConf"): page addresses, share texts, the upgrade apk. The last
 * reply is kept in GetConf.dat so the values are there before the network answers. Results are
 * passed on to the registered handlers as GetConfPage.MSG_WHAT_* messages; the version check
 * answers its handler with message 8.
 */
public class GetConf {

	/** Preferences file and key holding the version id the stored configuration was fetched for. */
	public static final String VERSION_FILENAME = "getconf_version";
	public static final String VERSION_KEY = "version_id";

	/** Message sent to the SetHandler handler when a version check is done. */
	public static final int MSG_VERSION_CHECKED = 8;

	/** refreshData fetches again only when the last answer is older than this. */
	private static final long REFRESH_LIMIT = 10 * 60 * 1000L;

	private static GetConf sInstance;

	private GetConfData data;
	private GetConfPage page;
	private long lastRefreshTime = 0;
	private boolean checkingVersion = false;
	private Handler versionHandler;
	private final ArrayList<Handler> handlers = new ArrayList<Handler>();

	private final Handler pageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GetConfPage.MSG_WHAT_OK || msg.what == GetConfPage.MSG_WHAT_DATA_NOT_CHANGE) {
				if (page != null && page.datas != null && page.datas.size() > 0) {
					setData(page.datas.get(0));
				}
				lastRefreshTime = System.currentTimeMillis();
			}
			ArrayList<Handler> list;
			synchronized (handlers) {
				list = new ArrayList<Handler>(handlers);
			}
			for (Handler h : list) {
				h.sendEmptyMessage(msg.what);
			}
			if (checkingVersion) {
				checkingVersion = false;
				if (versionHandler != null) {
					versionHandler.sendEmptyMessage(MSG_VERSION_CHECKED);
				}
			}
		}
	};

	public static synchronized GetConf getInstance() {
		if (sInstance == null) {
			sInstance = new GetConf();
		}
		return sInstance;
	}

	private GetConf() {
		Object obj = SerializationUtil.readObjectFromFile(getSavePath());
		if (obj instanceof GetConfData) {
			data = (GetConfData) obj;
		} else {
			data = new GetConfData();
		}
	}

	private static String getSavePath() {
		return CommUtils.filePath() + "GetConf.dat";
	}

	private void setData(GetConfData newData) {
		data = newData;
		SerializationUtil.writeObjectToFile(newData, getSavePath());
		ConfigUrlData urls = ConfigUrlData.getInstance();
		urls.setM_category_root(newData.category_root);
		urls.setM_play_pages(newData.play_pages);
		urls.setM_recommend_page_list(newData.recommend_page_list);
		if (SolteTroApplication.mContext != null) {
			PrefsUtil.putInt(SolteTroApplication.mContext.getApplicationContext(), VERSION_FILENAME, VERSION_KEY,
					SolteTroApplication.getVersionID());
		}
	}

	public void addHandler(Handler handler) {
		synchronized (handlers) {
			if (handler != null && !handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	public void removeHandler(Handler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/** The handler that gets message 8 when CheckNewVersion is done. */
	public void SetHandler(Handler handler) {
		versionHandler = handler;
	}

	/** Registers handler and fetches the configuration unless the last answer is recent. */
	public void refreshData(Handler handler) {
		addHandler(handler);
		if (System.currentTimeMillis() - lastRefreshTime > REFRESH_LIMIT) {
			refreshDataNoLimit();
		}
	}

	/** Fetches the configuration now. */
	public void refreshDataNoLimit() {
		if (page == null) {
			page = new GetConfPage(pageHandler);
		}
		page.refresh(null);
	}

	/** Fetches the configuration now; the SetHandler handler gets message 8 when it is answered. */
	public void CheckNewVersion() {
		checkingVersion = true;
		refreshDataNoLimit();
	}

	private static String value(String s) {
		return s == null ? "" : s;
	}

	public String getApk() {
		return value(data.fullapk);
	}

	public String getForce() {
		return value(data.force);
	}

	/** The upgrade notes, lines separated by "|". */
	public String getUpdateContext() {
		return value(data.update_context);
	}

	public String getWelcomPath() {
		return value(data.welcome);
	}

	public String getFaq_pages() {
		return value(data.faq_pages);
	}

	public String getActionPagePath() {
		return value(data.list_active);
	}

	public String getAlbumCommunityUrl() {
		return value(data.community);
	}

	public String getCommunityUrl() {
		return value(data.my_community);
	}

	public String getCreateCommunityUrl() {
		return value(data.create_community);
	}

	public String getDiscussAddress() {
		return value(data.discussurl);
	}

	public String getMyActive_url() {
		return value(data.myactiv);
	}

	public String getPost_infoUrl() {
		return value(data.post_info);
	}

	public String getShareTitle() {
		return value(data.share_title);
	}

	public String getShareUrl() {
		return value(data.shareurl);
	}

	public String getShareVideoUrl() {
		return value(data.share_video_url);
	}

	/** Page of the user agreement. */
	public String getUserTalkUrl() {
		return value(data.user_talk);
	}

	public String getSummary() {
		return value(data.summary);
	}

	public String getInvitationShare() {
		return value(data.invitation_share);
	}

	/** 1 when the invitation page is offered, otherwise 0. */
	public int getInvitationRulers() {
		return CommUtils.parseInt(data.invitation_rulers);
	}

	public String getVieoPlayWaitMsg() {
		return value(data.video_wait_msg);
	}

	/** Id of the app's chat room. */
	public String getSoltetroRoomId() {
		return value(data.soltetro_room_id);
	}

	/** The chat room is open when the configuration names a room. */
	public boolean isChatRoomOpen() {
		return !TextUtils.isEmpty(data.soltetro_room_id);
	}

	/** host[:port] of the configured registration address (regurl). */
	public String getRegisterAddress() {
		try {
			URL url = new URL(value(data.regurl));
			return url.getPort() > 0 ? url.getHost() + ":" + url.getPort() : url.getHost();
		} catch (Exception e) {
			return "";
		}
	}

	/** The path of the configured registration address (regurl), without the leading "/". */
	public String getInterface() {
		try {
			String path = new URL(value(data.regurl)).getPath();
			return path.startsWith("/") ? path.substring(1) : path;
		} catch (Exception e) {
			return "";
		}
	}
}
