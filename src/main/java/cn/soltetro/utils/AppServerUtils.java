package cn.soltetro.utils;

import android.text.TextUtils;
import android.util.Log;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import cn.soltetro.net.HostResolver;

import java.io.File;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过域名获取服务器的IP
 */
public class AppServerUtils {
	/**
	 * Main and backup host pairs. The U hosts are used when useSingleAppserv is true, the master
	 * and slave hosts otherwise.
	 */
	public static final String MASTER_HOST = "master.appserv.example";
	public static final String SLAVE_HOST = "slave.appserv.example";
    public static final String U1_HOST = "u1.appserv.example";
    public static final String U2_HOST = "u2.appserv.example";
    /**
     * This is created lazily. getInstance is not synchronized, so the first call should come from
     * a single thread.
     */
    private static AppServerUtils sInstance = null;
    /**
     * When this is non-empty, fetchServerIp returns it without reading the cache or the network.
     */
    public static String sCachedIp = null; //设置后直接使用该地址，不再向服务器获取

    // 是否通过代理网关获取服务器地址
    private boolean useProxyServer = false;

	public static AppServerUtils getInstance() {
        if (sInstance == null) {
        	sInstance = new AppServerUtils();
        }
        return sInstance;
    }
	public String getMainHost(boolean useSingleAppserv) {
		return useSingleAppserv ? U1_HOST : MASTER_HOST;
	}
	
	
	public String getBackupHost(boolean useSingleAppserv) {
		return useSingleAppserv ? U2_HOST : SLAVE_HOST;
	}
	
	private AppServerUtils() {
		serverData = new ServerData();
		AppLog.logDebug("AppServerUtils() mServerIp: " + serverData);
	}
	
	/**
	 * Persisted cache of the server address. The single-appserv path (the bind fields) and the
	 * normal path each keep their own address and the time it was saved, in milliseconds.
	 */
	public static class ServerData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String mSaveServerIpName = null;
		private String mIp = null;
		private long mTime = 0;

		//绑定APPSERV服务器数据
        private String mBindIp = null;
        private long mBindTime = 0;

		/**
		 * Restores the last saved values from AppServerData.txt. If nothing is read back, the
		 * addresses stay null and the times stay 0.
		 */
		public ServerData() {
			mSaveServerIpName = FileUtils2.getFilePath() + File.separator + "AppServerData.txt";
			ServerData data = (ServerData) SerializationUtil.readObjectFromFile(mSaveServerIpName);
			if (data != null) {
			    mIp = data.mIp;
			    mTime = data.mTime;

			    mBindIp = data.mBindIp;
                mBindTime = data.mBindTime;
			}
		}

		private void SaveData() {
			SerializationUtil.writeObjectToFile(this, mSaveServerIpName);
		}

		/**
		 * Each set rewrites the whole object, so the other path's address is kept in the file too.
		 */
		public void setIp(boolean useSingleAppserv, String ip) {
		    if (useSingleAppserv) {
                mBindIp = ip;
                mBindTime = System.currentTimeMillis();
            } else {
                mIp = ip;
                mTime = System.currentTimeMillis();
            }
			SaveData();
		}

		public String getIp(boolean useSingleAppserv) {
		    if (useSingleAppserv) {
		        return mBindIp;
		    } else {
		        return mIp;
		    }
		}

		public long getTime(boolean useSingleAppserv) {
		    if (useSingleAppserv) {
		        return mBindTime;
		    } else {
		        return mTime;
		    }
		}
		
	}
	
	public ServerData serverData = null;
	public ServerData getServerData() {
		return serverData;
	}
	
	public synchronized String getServerIp() {
		return fetchServerIp(false);
	}

	/**
     * 获取服务器地址IP
     */
    public synchronized String fetchServerIp(boolean useSingleAppserv) {
        DebugLog.debug("versionid", "", "versionid=" + SolteTroApplication.getVersionID());
        if (AppLog.debugEnabled) {
            Log.d("appserv", "AppServerUtils--->getServerIpFromServer useSingleAppserv: " + useSingleAppserv);
        }

        // 设置了指定地址时直接使用
        if (!TextUtils.isEmpty(AppServerUtils.sCachedIp)) {
            return AppServerUtils.sCachedIp;
        }

        // The single-appserv address is refetched on every call. The normal address is reused for
        // 10 minutes (600,000 ms) after it was saved.
        if (serverData == null || serverData.getIp(useSingleAppserv) == null) {
            refetchServerIp(useSingleAppserv);
        } else if (useSingleAppserv) {
            refetchServerIp(useSingleAppserv);
        } else {
            long time = System.currentTimeMillis();
            long srvTime = serverData.getTime(useSingleAppserv);

            if (time - srvTime >= 10 * 60 * 1000) { //判断是否可以重取IP， 间隔为10分钟
                refetchServerIp(useSingleAppserv);
            }
        }

        // If a refetch fails, the previously cached address is returned, which may be stale or
        // null.
        return serverData.getIp(useSingleAppserv);
    }

    public synchronized String refetchServerIp(boolean useSingleAppserv) {
        if (AppLog.debugEnabled) {
            Log.d("appserv", "AppServerUtils--->reGetServerIpFromServer() useSingle: " + useSingleAppserv);
        }
        String serverIp = syncAppServer(useSingleAppserv);

        if (serverData == null) {
            serverData = new ServerData();
        }

        if (AppLog.debugEnabled) {
            Log.d("appserv", "AppServerUtils--->reGetServerIp() useSingle: " + useSingleAppserv + " mServerIp: "
                    + serverData.getIp(useSingleAppserv) + " serverIp: " + serverIp);
        }

        // A failed fetch keeps the old cached address rather than clearing it.
        if (serverIp != null) {
            serverData.setIp(useSingleAppserv, serverIp);
        }

        return serverIp;
    }


    /**
     * 从服务器端获取应用的服务器地址
     */
    private synchronized String syncAppServer(boolean useSingleAppserv) {
        if(AppLog.debugEnabled){
            AppLog.logDebug("AppServerUtils--->getAppServerSync()");
        }
        // The six attempts alternate main, backup, main and so on, so each host is tried three
        // times. The loop stops at the first non-empty answer.
        int requestCount = 6; //总共尝试6次，主备轮训
        
        String ret = null;
        for (int i = 0; i < requestCount; i++) {
            String host;
            if (i % 2 == 0) {
                host = getMainHost(useSingleAppserv);
            } else {
                host = getBackupHost(useSingleAppserv);
            }
        	try {
        	    AppLog.logDebug("AppServerUtils.getAppServerSync() 第 " + (i + 1) + " 次从 " + host + " 获取服务器IP地址 ");

                String params = CommUtils.getCommonParams();
			    if (useProxyServer) {
	            	ret = getProxyServer(params, host);
			    } else {
                    ret = requestAppServer(HostResolver.resolve(host).getHost(), "getAppServer", params);
			    }
			} catch (Exception e) {
				AppLog.logStackTrace(e);
				AppLog.logDebug("AppServerUtils.getAppServerSync() error " + e.toString());
			}

			if (!TextUtils.isEmpty(ret)) {
				break;  //成功获取到，跳出循环
			}
        }

        AppLog.logDebug("AppServerUtils<---getAppServerSync() ret: " + ret);

        return ret;
    }

    /**
     * Returns the trimmed app_server value only when errcode equals "100000". If several result
     * entries carry it, the last one wins. Any error gives null.
     */
    private static String requestAppServer(String serverHost, String action, String params) {
    	String ret = null;
        byte[] data = null;
        try {
        	 String urlParams = "action=" + action + "&" + params + "&format=json";
        	 data = NetUtils.postActionDataRetry(serverHost,
        			 "api/ServiceCenter.do", urlParams, 10 * 1000, 1);
        	 if (data != null && data.length > 0) {
        		 String rst = new String(data, "utf-8");
                 AppLog.logDebug("AppServerUtils.getHttpDataUsePost retData: " + rst);
                 JSONObject jsonObject = new JSONObject(rst);
                 if (jsonObject.has("errcode")) {
                 	String errcode = jsonObject.getString("errcode");
                 	if (errcode.equals("100000")) {
                 		JSONArray jsonArray = jsonObject.getJSONArray("result");
     			        int MAX = jsonArray.length();
     			        for (int i = 0; i < MAX; ++i) {
     			            JSONObject jo = jsonArray.getJSONObject(i);
     			           if (jo.has("app_server")) {
     			        	   ret = jo.getString("app_server");
     			        	   ret = ret.trim();
     			           }
     			        }
                 	}
                 }
        	 }
        } catch (Exception e) {
            AppLog.logStackTrace(e);
        }

        return ret;
    }
    
    /**
     * On the gateway path the host is only logged, and the whole trimmed response body is taken as
     * the address.
     */
    private static String getProxyServer(String params, String host) {
    	String ret = null;
        AppLog.logDebug("AppServerUtils--->getProxyServer() ret" + host);
    	String strUrl = "http://10.0.0.172/getAppServer.jsp?" + params;
    	byte[] data = NetUtils.getBytesWithTimeout(strUrl, 10 * 1000, false);
        if (data != null) {
            ret = new String(data).trim();
        }
        AppLog.logDebug("AppServerUtils<---getProxyServer() ret" + ret);
        return ret;
    }
}
