/*
 * Holds login state, the URL cache and the network calls for the login package. init must run
 * first: it creates the ResultHandler on the main looper, verifies the device through ChannelInfo,
 * applies remote configuration to AppConfig and sets loginState. Each request method then starts
 * one AsyncTask, but only while loginState is above STATE_NONE. Those tasks call fetchPlayUrl and
 * fetchLiveStreams on background threads and share urlCache, errorCode and the lastError fields
 * through package access. When a response has no data but carries code 30005, the two fetch
 * methods request again each time checkAuthorized succeeds.
 */
package com.lanvezo.app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lanvezo.app.analytics.AppConfig;
import com.lanvezo.app.analytics.ImeiProvider;
import com.lanvezo.app.config.fetch.ConfigFetchThread;
import com.lanvezo.app.login.callback.AuthCallback;
import com.lanvezo.app.login.callback.ChannelListCallback;
import com.lanvezo.app.login.callback.LoginCallback;
import com.lanvezo.app.login.callback.LoginEventListener;
import com.lanvezo.app.login.callback.StatusCallback;
import com.lanvezo.app.net.ChannelInfo;
import com.lanvezo.app.net.HttpResponse2;
import com.lanvezo.app.util.AndroidTool;
import com.lanvezo.app.util.AppConstants;
import com.lanvezo.app.util.DeviceInfo;
import com.lanvezo.app.util.UrlEncoder;
import com.lanvezo.app.util.UrlFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginManager
{
	private static LoginManager		instance;
	private final int				STATE_NONE				= 0;
	private final int				STATE_GUEST				= 1;
	private final int				STATE_USER				= 2;
	private final int				STATE_VIP				= 3;
	private final int				STATE_ERROR				= 4;

	LoginEventListener				listener				= null;
	StatusCallback					callback				= null;

	/**
	 * Set by fetchLiveStreams: 0 when channels were found, otherwise the server's code or -1003.
	 * ResultHandler passes it to onError.
	 */
	int								errorCode				= 0;
	/**
	 * Age in milliseconds after which EpgTask and PlayUrlTask refetch a cached record; 20000 is 20
	 * seconds.
	 */
	long							cacheExpireMs			= 20000;
	/**
	 * Keyed by the channel id the tasks pass as tid.
	 */
	HashMap<String, LoginRecord>	urlCache				= new HashMap<String, LoginRecord>();
	/**
	 * Filled with the last response's status and body when fetchPlayUrl yields no record or
	 * fetchLiveStreams yields no channels.
	 */
	public String					lastErrorStatus			= "";
	public String					lastErrorBody			= "";

	Handler							uiHandler				= null;

	/**
	 * Any value above STATE_NONE enables the request methods; checkAuthorized resets it when
	 * re-verification fails.
	 */
	public int						loginState				= STATE_NONE;
	public Map<String, String>		loginInfo				= null;

	private SharedPreferences		prefs					= null;
	/**
	 * Built once in init2 and sent with every ChannelInfo.verify call.
	 */
	private String					deviceToken				= "";
	private Boolean					initialized				= false;

	/**
	 * Loads the native library when the class is first loaded, before any instance exists.
	 */
	static
	{
		System.loadLibrary("blcodec");
	}

	public static LoginManager getInstance()
	{
		if (instance == null)
		{
			instance = new LoginManager();
		}

		return instance;
	}

	public LoginManager()
	{
	}

	/**
	 * json_str is sent as the tid query value. Returns a record whose token is data.playurl and
	 * whose extras map "day-prefix time" to per-program URLs. Returns null on an empty body, a
	 * parse failure before data is read, or a response without data.
	 */
	LoginRecord fetchPlayUrl(String json_str)
	{
		LoginRecord rec = null;
		boolean switched = false;
		HttpResponse2 resp = null;

		do
		{

			switched = false;
			resp = ChannelInfo.request(3, String.format("tid=%s", json_str), null);

			String response = resp.content;
			// An empty body ends the loop with rec still null.
			if (response == null || response.length() <= 0)
				break;

			try
			{
				JSONObject jsonObj = new JSONObject(response);
				if (jsonObj.has("data"))
				{
					String url = jsonObj.getJSONObject("data").getString("playurl");
					rec = new LoginRecord();
					rec.timestamp = System.currentTimeMillis();
					rec.token = url;

					// If tvs is missing the exception is caught below after rec was assigned, so
					// the record is returned with its token and null extras.
					JSONArray tvs = jsonObj.getJSONObject("data").getJSONArray("tvs");
					if (tvs.length() > 0)
					{
						String url2, tim;
						HashMap<String, String> extras = new HashMap<String, String>();
						for (int j = 0; j < tvs.length(); j++)
						{
							JSONObject tj = tvs.getJSONObject(j);
							String daystr = tj.getString("day");
							// Trimmed to five characters to match the key EpgTask builds; a
							// shorter day throws and stops parsing.
							daystr = daystr.substring(0, 5);
							JSONArray plist = tj.getJSONArray("list");

							for (int k = 0; k < plist.length(); k++)
							{
								JSONObject pj = plist.getJSONObject(k);
								if (pj != null)
								{
									tim = pj.getString("time");
									url2 = pj.getString("playurl");
									if (!UrlFilter.isBlank(tim) && !UrlFilter.isBlank(url2))
									{
										String utk = String.format("%s %s", daystr, tim);
										// The first URL for a given day and time wins; later
										// duplicates are dropped.
										if (!extras.containsKey(utk))
										{
											extras.put(utk, url2);
										}
									}

								}
							}
						}

						rec.extras = extras;

					}

					// Leaves the do-while even though switched is false anyway.
					break;
				}
				
				 
				else
				{
					// Only code 30005 with a successful re-verification loops again; a missing
					// code field throws into the empty catch and ends the loop.
					if (jsonObj.getInt("code") == 30005)
					{
						if (checkAuthorized())
						{
							switched = true;
						}
					}
				}
			}
			catch (Exception e)
			{
			}

		}
		while (switched);

		if (rec == null)
		{
			// resp is the last response received, including one from a retry.
			lastErrorStatus = String.valueOf(resp.status);
			lastErrorBody = String.valueOf(resp.content);
		}

		return rec;
	}

	/**
	 * Serialises the map to JSON and posts it with the current time in milliseconds. Returns true
	 * on HTTP 200. If the body carries code 30005, the result becomes the outcome of
	 * checkAuthorized, and the payload is not resent.
	 */
	Boolean sendPayload(HashMap<String, String> maps)
	{
		Boolean ok = false;
		String json = "";
		try
		{
			JSONObject jsonObj = new JSONObject(maps);
			json = jsonObj.toString();
		}
		catch (Exception e)
		{

		}

		// json stays empty only if the JSONObject conversion threw; then no request is made and
		// false is returned.
		if (json == null || json.length() <= 0)
		{
			return ok;
		}

		HttpResponse2 resp = ChannelInfo.request(2,
				String.format("timestamp=%s&verifytype=2", String.valueOf(System.currentTimeMillis())), json);

		int code = resp.status;
		if (code == 200)
		{
			ok = true;
		}

		String response = resp.content;
		if (response != null && response.length() > 0)
		{
			try
			{
				JSONObject jsonObj = new JSONObject(response);
				if (jsonObj.has("code") && jsonObj.getInt("code") == 30005)
				{
					ok = checkAuthorized();
				}
			}
			catch (JSONException e)
			{

			}

		}

		return ok;
	}

	/**
	 * Returns only entries with a non-blank url and is_vip equal to 0, never null. A non-200
	 * status or empty body ends the loop with an empty list and leaves errorCode and the lastError
	 * fields unchanged.
	 */
	ArrayList<Channel> fetchLiveStreams(String pid, String fdn)
	{
		ArrayList<Channel> ret = new ArrayList<Channel>();
		boolean switched = false;

		do
		{
			switched = false;

			HttpResponse2 resp = ChannelInfo.request(6,
					String.format("vid=%s&fdn_code=%s", pid, fdn), null);

			int code = resp.status;
			String response = resp.content;

			if (code == 200)
			{
				int length = response.length();

				if (length > 0)
				{
					try
					{
						JSONObject jsonObj = new JSONObject(response);

						if (jsonObj.has("data") && jsonObj.getJSONObject("data").has("livestream"))
						{
							JSONArray datas = jsonObj.getJSONObject("data").getJSONArray("livestream");
							for (int j = 0; j < datas.length(); j++)
							{
								JSONObject json = datas.getJSONObject(j);
								if (json != null)
								{
									String url = json.getString("url");
									if (UrlFilter.isBlank(url))
									{
										continue;
									}

									if (json.getInt("is_vip") == 0)
									{
										String name2 = json.getString("name");
										String level = json.getString("bitrate");
										String url2 = json.getString("url");

										Channel chn = new Channel();
										chn.name = name2;
										// A non-numeric bitrate throws. The catch then ends
										// parsing, so channels added before it are returned and
										// errorCode is left unchanged.
										chn.level = Integer.parseInt(level);
										chn.url = url2;
										ret.add(chn);
									}
								}

							}

						}else{
							if (jsonObj.getInt("code") == 30005)
							{
								if (checkAuthorized())
								{
									switched = true;
									// In a do-while, continue jumps to the condition, which is now
									// true, so the request is repeated.
									continue;
								}
							}
						}
						



						if (ret.size() > 0)
						{
							errorCode = 0;
						}
						else
						{
							boolean unresumable = true;
							// Keeps the server's code only when it is nonzero and error is
							// non-blank, e.g. code 5 with error "x" gives 5; code 0 gives -1003.
							if ((jsonObj.getInt("code") != 0) && !UrlFilter.isBlank(jsonObj.getString("error")))
							{
								unresumable = false;
								errorCode = jsonObj.getInt("code");
							}

							lastErrorStatus = String.valueOf(resp.status);
							lastErrorBody = String.valueOf(resp.content);

							if (unresumable)
							{
								errorCode = -1003;
							}

						}

						break;
					}
					catch (Exception e)
					{
					}
				}

			}

		}
		while (switched);
		return ret;
	}

	/**
	 * Fills AppConfig static fields from remote config text by random sampling. An optional block
	 * named controller_<version> supplies percent thresholds and app version and code overrides.
	 * Each coverage value is a probability compared with Math.random(), which lies in [0,1), so
	 * coverage 0.3 applies its fields on about 30% of calls.
	 */
	private static void applyConfig(String text, Context context)
	{
		try
		{
			JSONObject json2 = new JSONObject(text);

			double tkpf = 100;
			double tkec = 100;
			boolean tkcustomer = false;
			String vkey = String.format("controller_%s", ChannelInfo.getVersion());
			String cversion = "";
			String ccode = "";
			// Draws in [0,100) compared later with tkpf and tkec. With the default of 100 they
			// never exceed it, so without a controller block nothing is cancelled. With percent
			// "40", cancellation happens when the draw is above 40.
			double irsr = Math.random() * 100;
			double esvv = Math.random() * 100;

			if (json2.has(vkey))
			{

				JSONObject controller = json2.getJSONObject(vkey);
				tkpf = Double.parseDouble(controller.getString("percent"));

				try
				{
					// percent_econfig is optional; a failure keeps 100.
					tkec = Double.parseDouble(controller.getString("percent_econfig"));
				}
				
				catch(Exception e){
					
				}

				cversion = controller.getString("appversion");
				ccode = controller.getString("appcode");
				tkcustomer = true;
			}

			// A missing airuiconfig or coverage throws to the outer catch before any AppConfig
			// field is set.
			double covr = Double.parseDouble(json2.getJSONObject("airuiconfig").getString("coverage"));

			double rab = Math.random();
			if (rab < covr)
			{
				// The JSON keys map to differently named fields, e.g. appVersion takes app_channel
				// and channel takes app_key.
				AppConfig.appVersion = json2.getJSONObject("airuiconfig").getString("app_channel");
				AppConfig.channel = json2.getJSONObject("airuiconfig").getString("app_key");
				AppConfig.referrer = json2.getJSONObject("appinfo").getString("appname");
				AppConfig.packageName = json2.getJSONObject("appinfo").getString("packagename");
				AppConfig.userId = json2.getJSONObject("appinfo").getString("appversion");
				AppConfig.campaignName = json2.getJSONObject("appinfo").getString("appcode");

				JSONArray pages = json2.getJSONArray("pages");
				JSONArray freq = json2.getJSONArray("freq");
				if (pages != null)
				{
					for (int i = 0; i < pages.length(); i++)
					{
						// pages and freq are paired by index, so freq needs at least as many
						// entries as pages.
						AppConfig.trackedUrls.add(pages.getString(i));
						Double fval = Double.parseDouble(freq.getString(i));
						AppConfig.sampleRates.add(fval);
					}
				}
			}

			JSONObject econfig = json2.getJSONObject("econfig");
			if (econfig != null)
			{
				covr = Double.parseDouble(econfig.getString("coverage"));
				rab = Math.random();
				if (rab < covr)
				{

					AppConfig.sessionData = econfig.getString("app_key");
					AppConfig.eventName = econfig.getString("e_sv");
					AppConfig.screenName = econfig.getString("e_svc");

					if (econfig.has("e_usdkv"))
					{
						AppConfig.sdkVersion = econfig.getString("e_usdkv");
					}

					JSONArray chn = json2.getJSONArray("chn");
					JSONArray chf = json2.getJSONArray("chf");
					if (chn != null)
					{
						for (int i = 0; i < chn.length(); i++)
						{
							AppConfig.excludedUrls.add(chn.getString(i));

							Double fval = Double.parseDouble(chf.getString(i));
							AppConfig.excludedRates.add(fval);
						}
					}
				}

				if (econfig.has("sdk_percent"))
				{
					int pval = Integer.parseInt(econfig.getString("sdk_percent"));

					// Reuses the rab draw from the econfig coverage check, so the two outcomes are
					// linked. For example, rab 0.42 rounds to 42, which enables debug when
					// sdk_percent is 50.
					if (Math.round(100 * rab) < pval)
					{
						AppConfig.debugEnabled = true;
					}
				}

				// When debug is enabled and IRS is not cancelled, the app fields are replaced with
				// local package values from ImeiProvider.
				if (irsr > tkpf)
				{
					AppConfig.channel = "";
					Log.e("bestvTracker", "IRS canceled");
				}
				else if (AppConfig.debugEnabled)
				{
					AppConfig.customDimension = String.format("bestvplayer_%s", ChannelInfo.getVersion());

					AppConfig.referrer = ImeiProvider.getAppName(context);
					AppConfig.packageName = ImeiProvider.getPackageName(context);
					AppConfig.userId = ImeiProvider.getAppVersion(context);
					AppConfig.campaignName = ImeiProvider.getAppCode(context);

					Log.e("bestvTracker", "IRS sel sdk");
				}
				else
				{
					Log.e("bestvTracker", "IRS sel app");
				}

				if (esvv > tkec)
				{
					AppConfig.sessionData = "";
					Log.e("bestvTracker", "EC canceled");
				}
				else if (AppConfig.debugEnabled)
				{
					AppConfig.sessionData = "YOUR_EC_APP_KEY";
					AppConfig.eventName = "3.1.0.5";
					AppConfig.screenName = "160928";
					Log.e("bestvTracker", "EC sel sdk");
				}
				else
				{
					Log.e("bestvTracker", "EC sel app");
				}

				// Runs last, so these values override anything set above, but only without debug
				// and only when the controller block existed.
				if (!AppConfig.debugEnabled && tkcustomer)
				{
					AppConfig.userId = cversion;
					AppConfig.campaignName = ccode;
				}
			}
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

	}

	/**
	 * Re-verifies with the stored deviceToken; a positive result means authorized. Because
	 * initialized stays true, a later init call does not verify again, so a reset to STATE_NONE
	 * keeps the request methods refusing.
	 */
	private boolean checkAuthorized()
	{
		boolean authorized = false;
		int audit = ChannelInfo.verify(deviceToken, AppConstants.userAgent);

		if (audit > 0)
		{
			authorized = true;
		}
		else
		{
			loginState = STATE_NONE;
		}

		return authorized;
	}

	/**
	 * ChannelInfo.prepare runs on every call, but init2 runs only until it succeeds once. Returns
	 * true only when initialization succeeded and loginState is above STATE_NONE.
	 */
	public final boolean init(Context context)
	{
		boolean ret = false;

		ChannelInfo.prepare();

		if (uiHandler == null)
		{
			uiHandler = new ResultHandler(this, Looper.getMainLooper());
		}

		if (!initialized)
		{
			initialized = init2(context);
		}

		ret = initialized && loginState > STATE_NONE;
		return ret;
	}

	/**
	 * Returns false without starting a task when not logged in. True only means the task was
	 * started; the outcome arrives through the callback on the main thread.
	 */
	public final boolean requestPlayUrl(String tid, LoginCallback callback)
	{
		boolean ret = false;

		if (loginState > STATE_NONE)
		{
			new PlayUrlTask(this, tid, callback).execute();
			ret = true;
		}

		return ret;
	}

	public final boolean requestLiveStreams(String tid, String fid, ChannelListCallback callback)
	{
		boolean ret = false;

		if (loginState > STATE_NONE)
		{
			new LiveStreamTask(this, tid, fid, callback).execute();
			ret = true;
		}

		return ret;
	}

	public final boolean requestEpg(String tid, String day, String time, AuthCallback callback)
	{
		boolean ret = false;

		if (loginState > STATE_NONE)
		{
			new EpgTask(this, tid, day, time, callback).execute();
			ret = true;
		}

		return ret;
	}

	/**
	 * Starts a LoginTask with the data string and device map under the same login check.
	 */
	public final boolean requestSubmit(String data, HashMap<String, String> device)
	{
		boolean ret = false;

		if (loginState > STATE_NONE)
		{
			new LoginTask(this, data, device).execute();
			ret = true;

		}

		return ret;
	}

	public final String getDeviceToken()
	{
		return deviceToken;
	}

	/**
	 * Builds deviceToken as model_MAC_androidId, e.g. model "M1", MAC "aa:bb:cc:dd:ee:ff" and id
	 * "9" give "M1_aabbccddeeff_9" before URL encoding. A missing or all-zero MAC becomes "0". It
	 * then verifies the token and, on success, starts ConfigFetchThread and applies the
	 * ChannelInfo config.
	 */
	private boolean init2(Context context)
	{
		boolean ret = false;

		String model = Build.MODEL;
		String mac = DeviceInfo.getMacAddress(context);

		String optional = "";
		if (mac != null && !mac.equals("00:00:00:00:00:00"))
		{
			optional = mac.replace(":", "");
		}
		else
		{
			optional = "0";
		}

		deviceToken = model + "_" + optional + "_" + AndroidTool.getAndroidID(context);
		deviceToken = UrlEncoder.urlEncode(deviceToken);
		prefs = context.getSharedPreferences("com.lanvezo.player", 0);

		int auth = ChannelInfo.verify(deviceToken, AppConstants.userAgent);

		if (auth > 0)
		{
			ConfigFetchThread thread = new ConfigFetchThread(context);
			thread.start();

			String json = ChannelInfo.getConfig();
			if (json != null && json.length() > 0)
			{
				applyConfig(json, context);
			}

			Map<String, String> userdata = new HashMap<String, String>();
			// loginInfo is always {"login":"0"} here, so the checks below resolve to STATE_GUEST.
			userdata.put("login", "0");

			this.loginInfo = userdata;

			int state = STATE_NONE;
			Map<String, String> info = this.loginInfo;
			if (info != null)
			{
				if (info.containsKey("login") && info.get("login").equals("1"))
				{
					state = STATE_USER;
					if (info.containsKey("is_vip"))
					{
						state = STATE_VIP;
					}
				}
				else if (info.containsKey("login") && info.get("login").equals("0"))
				{
					state = STATE_GUEST;
				}
			}
			else
			{
				state = STATE_NONE;
			}

			loginState = state;

		}

		else
		{
			loginState = STATE_NONE;
		}

		ret = loginState > STATE_NONE;

		return ret;

	}

}
