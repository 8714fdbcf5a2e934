/*
 * Builds a debug screen entirely in code: thirteen buttons in four rows, plus a scrollable text
 * box that refreshDebugInfo fills with version, channel, server, user, device and network details.
 * Each button carries its creation index as a tag, and onClick switches on that index. The actions
 * toggle log flags, refetch server IPs on worker threads, edit the channel code and test server IP
 * through chained dialogs, run a test download, or query subscriptions by phone number. Results
 * come back through the handler, which writes download status into the text box, opens a detail
 * screen for a query result, or refreshes the info.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.soltetro.protocol.AodData;
import cn.soltetro.protocol.CategoryData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.AppServerUtils;
import cn.soltetro.utils.ChannelData;
import cn.soltetro.utils.ChannelManager;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.DebugLog;
import cn.soltetro.utils.FileUtils2;
import cn.soltetro.utils.NetUtils;
import cn.soltetro.utils.PlayPosLog;
import cn.soltetro.utils.PlayerManager;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.bean.LocationItem;
import com.chinamobile.cloudapp.downloadmanager.DownloadData;
import com.chinamobile.cloudapp.downloadmanager.DownloadQueueManager;
import com.chinamobile.cloudapp.lib.SolteTroApplication;
import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;
import com.igexin.sdk.PushManager;
import com.liantong.LiantongApi;
import com.weibo.android.ui.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressWarnings("deprecation")
public class DebugTestActivity extends BaseSecondFragmentActivity implements
		View.OnClickListener {
	/**
	 * Points at the most recently created screen; onCreate assigns it and nothing in this class
	 * clears it.
	 */
	public static DebugTestActivity instance = null;
	/**
	 * Message code the handler answers by rebuilding the info text.
	 */
	public static final int MSG_REFRESH = 88888;
	private EditText logView;
	final String testFile1Path = SolteTroApplication.gFileFolder
			+ File.separator + "1.mp3";
	final String testFile2Path = SolteTroApplication.gFileFolder
			+ File.separator + "2.mp3";
	/**
	 * Next tag to hand out, so buttons get tags 0 to 12 in creation order; onClick's case labels
	 * depend on that order, so reordering or inserting addDebugButton calls shifts which action
	 * each button runs.
	 */
	private int buttonIndex = 0;

	/**
	 * Creates a button in the given row, tags it with the running index and routes its clicks to
	 * onClick.
	 */
	private void addDebugButton(LinearLayout parent, String text) {
		Button tmpBtn = new Button(this);
		tmpBtn.setTag(buttonIndex);
		parent.addView(tmpBtn);
		tmpBtn.setText(text);
		tmpBtn.setOnClickListener(this);
		buttonIndex++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addHandler(handler);
		instance = this;
		LinearLayout viewParent = new LinearLayout(this);
		// Six rows stacked vertically: rows 0 to 3 take the buttons, the last row holds the
		// scrolling log box, and row 4 stays empty.
		LinearLayout views[] = new LinearLayout[6];
		for (int i = 0; i < views.length; i++) {
			views[i] = new LinearLayout(this);
			viewParent.addView(views[i]);
		}
		viewParent.setOrientation(LinearLayout.VERTICAL);
		ScrollView logParent = new ScrollView(this);
		views[views.length - 1].addView(logParent);
		logView = new EditText(this);
		logParent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		logParent.addView(logView);

		addDebugButton(views[0], "日志开关");
		addDebugButton(views[0], "刷新");
		addDebugButton(views[0], "删除文件夹");

		addDebugButton(views[1], "设渠道号服务器IP");
		addDebugButton(views[1], "协议测试");
		addDebugButton(views[1], "全部分类");

		addDebugButton(views[2], "下载测试");
		addDebugButton(views[2], "开/关播放自动定位");
		addDebugButton(views[2], "重取IP");

		addDebugButton(views[3], "重取BIP");
		addDebugButton(views[3], "异常");
		// Picks the initial label of button 11 from the current timing flag, so the label matches
		// the state that onClick toggles.
		if (AppLog.timingEnabled) {
			addDebugButton(views[3], "调试已开");
		} else {
			addDebugButton(views[3], "调试已关");
		}
		addDebugButton(views[3], "查订购");

		this.setContentView(viewParent);
		refreshDebugInfo();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		// The tag is the Integer set in addDebugButton, so unboxing gives the button's creation
		// index.
		int id = (Integer) view.getTag();
		Log.d("debugopen", "id=" + id);
		switch (id) {
		case 12:
			showDialog(2);
			break;
		case 11:
			Button button = (Button) view;
			// The toast and label are chosen from the state before the toggle below, and both
			// describe the new state; the warning and marker flags then copy the new timing value.
			if (AppLog.timingEnabled) {
				CommUtils.showToast(this, "测试调试开关已关");
				button.setText("调试已关");
			} else {
				CommUtils.showToast(this, "测试调试开关已打开");
				button.setText("调试已开");
			}
			AppLog.timingEnabled = !AppLog.timingEnabled;
			AppLog.warningEnabled = AppLog.timingEnabled;
			AppLog.markerEnabled = AppLog.timingEnabled;
			break;
		case 10:
			ActivityNavigator.openActivity(this, AllExcListActivity.class);
			break;
		// Refetches the IP for the true flag, which refreshDebugInfo labels BindIP; the network
		// work runs off the UI thread, and the result comes back as a toast followed by a refresh.
		case 9:
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppServerUtils server = AppServerUtils.getInstance();
					server.refetchServerIp(true);
					Context context = DebugTestActivity.this;
					showToastOnUiThread(context, server.fetchServerIp(true));
				}

			}).start();
			break;
		// Same as case 9 but with the false flag, the main server IP.
		case 8:
			new Thread(new Runnable() {
				@Override
				public void run() {
					AppServerUtils server = AppServerUtils.getInstance();
					server.refetchServerIp(false);
					Context context = DebugTestActivity.this;
					showToastOnUiThread(context, server.fetchServerIp(false));
				}

			}).start();
			break;
		case 6:
			// Only the first tap builds the test item and queues it with DownloadQueueManager;
			// later taps reuse the same task. A tap while it runs stops it and falls through,
			// while a tap when it is idle does nothing more.
			if (downloadTask == null) {
				AodData data = new AodData();
				data.download_url = "http://download.example:81/crosstalk/xiqu/pingju/hv7ev24b.mp3";
				data.name = "测试文件";
				downloadTask = DownloadQueueManager.getInstance().addDownload(
						data, this);
			}
			if (downloadTask.running()) {
				downloadTask.stop();
			} else {
				break;
			}
			// after stopping the running download, falls through to toggle auto positioning
		case 7:
			if (PlayPosLog.enabled) {
				PlayPosLog.enabled = false;
				Toast.makeText(DebugTestActivity.this, "播放自动定位已关闭 ",
						Toast.LENGTH_SHORT).show();
			} else {
				PlayPosLog.enabled = true;
				Toast.makeText(DebugTestActivity.this, "播放自动定位已打开 ",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:
			CategoryData tmp = new CategoryData();
			tmp.name = "全部分类";
			ActivityNavigator.openSecAllType(this, tmp);
			break;
		case 4:
			ActivityNavigator.openActivity(this, TestProtocolActivity.class);
			break;
		case 3:
			showDialog(0);
			break;
		case 2:
			showDeleteDialog();
			break;
		case 1:
			refreshDebugInfo();
			break;
		case 0:
			// Flips debug logging, mirrors it into DebugLog, stores it through PlayerManager, then
			// refreshes so the first info line shows the new state.
			AppLog.debugEnabled = !AppLog.debugEnabled;
			DebugLog.enabled = AppLog.debugEnabled;
			PlayerManager.saveLogEnabled(this, AppLog.debugEnabled);
			refreshDebugInfo();
			break;
		}
	}

	/**
	 * Overwrites the file with the decimal text of the value, so 42 leaves the bytes "42" and
	 * nothing else; any exception is swallowed and leaves the file as it was.
	 */
	private void writeIntToFile(String path, int log) {
		try {
			File f = new File(path);
			if (!f.exists()) {
				f.createNewFile();// 创建文件
			}
			FileOutputStream fs = new FileOutputStream(f, false);
			StringBuffer tb = new StringBuffer();
			tb.append(log + "");
			fs.write(tb.toString().getBytes());
			fs.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Appends one line "deviceid|time|url|reason" to SolteTro/error.dat on external storage; error
	 * -1 becomes "conect server failed", -2 "unsupport Channel", anything else "unknow". Failures
	 * are ignored.
	 */
	public static void writeErrorLog(String deviceid, String time,
			String url, int error) {
		try {
			String fd = Environment.getExternalStorageDirectory().getPath()
					+ "/SolteTro/error.dat";
			File f = new File(fd);
			if (!f.exists()) {
				f.createNewFile();// 创建文件
			}
			// Opened in append mode, so each call adds a line; if the SolteTro folder does not
			// exist, createNewFile throws and the write is silently skipped.
			FileOutputStream fs = new FileOutputStream(f, true);
			StringBuffer tb = new StringBuffer();
			String tmp = "";
			if (error == -1) {
				tmp = "conect server failed";

			} else if (error == -2) {
				tmp = "unsupport Channel";
			} else {
				tmp = "unknow";
			}
			// With error -1 the line reads deviceid|time|url|conect server failed, ending in a
			// newline.
			tb.append(deviceid + "|" + time + "|" + url + "|" + tmp + "\n");
			fs.write(tb.toString().getBytes());
			fs.close();

		} catch (Exception e) {
		}
	}

	/**
	 * Asks before recursively deleting the SolteTro folder on external storage through FileUtils2.
	 */
	protected void showDeleteDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("delete SolteTro?");
		dialog.setTitle("Delete");
		dialog.setPositiveButton("Ok", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				String path = Environment.getExternalStorageDirectory()
						.getPath() + "/SolteTro";
				FileUtils2.deleteFileAndInfo(path);
				// Replaces the info text with the result, which stays until the next refresh.
				logView.setText("delete " + path + " ok.");
				arg0.dismiss();
			}
		});
		dialog.setNegativeButton("Cancel", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				arg0.dismiss();
			}
		});
		dialog.create().show();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 0 edits the channel code, 1 the test server IP and 2 the phone number to query. Each
		// builder shows its own dialog here; the returned value comes from the superclass.
		if (id == 0) {
			final EditText tmpEd = new EditText(this);
			tmpEd.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Prefills the four current IDs joined with no separator, the same 16-character form
			// the OK handler expects.
			tmpEd.setText("" + SolteTroApplication.getSysID()
					+ SolteTroApplication.getVersionID()
					+ SolteTroApplication.getChannelID()
					+ SolteTroApplication.getSubVersionID());
			tmpEd.selectAll();
			AlertDialog.Builder dia = new AlertDialog.Builder(this);
			dia.setTitle("Set Format(8999799969995999)").setView(tmpEd)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							showDialog(1);
						}
					});
			dia.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String inputStr = tmpEd.getText().toString();
					// For input 1234567890123456, the sys id becomes 1234, the pub id 5678, the
					// channel id 9012 and the sub id 3456, after which the channel is saved.
					if (inputStr.length() == 16) {
						try {
							ChannelManager cm = ChannelManager
									.getInstance(getApplicationContext());
							ChannelData cd = cm.getChannelData();
							cd.setSysId(inputStr.substring(0, 4));
							cd.setPubId(inputStr.substring(4, 8));
							cd.setChannelId(inputStr.substring(8, 12));
							cd.setChannelSubId(inputStr.substring(12, 16));
							cm.saveChannel();

							// Stores the whole 16-character string as well as the split fields.
							PlayerManager.saveChannelCode(DebugTestActivity.this, inputStr);

							refreshDebugInfo();
							// After a save the server IP dialog follows, so both settings are
							// edited in one pass; Cancel also leads there.
							showDialog(1);
						} catch (NumberFormatException e) {
							CommUtils.showToast(DebugTestActivity.this, e.getMessage());
							// A NumberFormatException raised while setting or saving shows its
							// message and reopens this dialog.
							showDialog(0);
						}
					} else {
						CommUtils.showToast(DebugTestActivity.this, "set length must is 16.");
						showDialog(0);
					}
				}
			});
			dia.show();
		} else if (id == 1) {

			final EditText tmpEd = new EditText(this);
			tmpEd.setInputType(InputType.TYPE_CLASS_TEXT);
			tmpEd.setText(AppServerUtils.sCachedIp);
			tmpEd.selectAll();
			AlertDialog.Builder dia = new AlertDialog.Builder(this);
            dia.setTitle("Set ServerIp").setView(tmpEd).setNegativeButton("Cancel", null);
			dia.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					String inputStr = tmpEd.getText().toString();
					// Fifteen characters fits the longest dotted IPv4 form; an empty string passes
					// too, and the value only updates the static cache that the info text shows as
					// the test server IP.
					if (inputStr.length() <= 15) {
						AppServerUtils.sCachedIp = inputStr;
						refreshDebugInfo();
					} else {
						CommUtils.showToast(DebugTestActivity.this, "set length must <= 15.");
						showDialog(1);
					}
				}
			});
			dia.show();
		}else if (id == 2) {

			final EditText tmpEd = new EditText(this);
			tmpEd.setInputType(InputType.TYPE_CLASS_NUMBER);
			tmpEd.setText(phoneNumber);
			tmpEd.selectAll();
			AlertDialog.Builder dia = new AlertDialog.Builder(this);
            dia.setTitle("输入手机号").setView(tmpEd)
					.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			dia.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
					// The field is stored before validation, so a rejected entry is the prefill
					// when the dialog reopens.
					phoneNumber = tmpEd.getText().toString();
					if (phoneNumber.length() == 11) {
						// Passes the handler and 10000, the value of MSG_QUERY_RESULT, which the
						// handler turns into a detail screen showing the phone number and msg.obj.
						LiantongApi.sendRequest(LiantongApi.buildRequest("/v1/product/qrySubedProductsNoToken",
								new String[]{"callNumber="+phoneNumber}), handler, 10000);
					} else {
						CommUtils.showToast(DebugTestActivity.this, "长度必须是11位.");
						showDialog(2);
					}
				}
			});
			dia.show();
		}
		return super.onCreateDialog(id);
	}
	private String phoneNumber = "";
	
	protected static final int MSG_QUERY_RESULT = 10000;
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_QUERY_RESULT:
				Intent intent = new Intent(DebugTestActivity.this, AllExcDetailActivity.class);
				intent.putExtra("name", "");
				intent.putExtra("time", "");
				intent.putExtra("content", "手机号："+phoneNumber+" 查询结果：" + msg.obj);
				startActivity(intent);
				break;
			// The download cases read downloadTask, which only case 6 sets, and show arg1/arg2 as
			// received.
			case DownloadData.MsgWhatStart:// 开始测试
				logView.setText("下载开始 "
						+ downloadTask.getSavePath());
				break;
			case DownloadData.MsgWhatCompleted:// 成功
				logView.setText("下载完成："
						+ msg.arg1 + "/" + msg.arg2 + " "
						+ downloadTask.getSavePath());
				break;
			case DownloadData.MsgWhatFailed:// 失败
				logView.setText("下载失败" + downloadTask.getSavePath());
				break;
			case DownloadData.MsgWhatStoped:
				logView.setText("下载已停止" + downloadTask.getSavePath());
				break;
			case DownloadData.MsgWhatDownloadInfo:
				logView.setText("下载进度：" + msg.arg1 + "/" + msg.arg2);
				break;
			case DownloadData.MsgWhatGetFileLengthFailed:
				logView.setText("获取文件长度失败" + downloadTask.getSavePath());
				break;

			case MSG_REFRESH:
				refreshDebugInfo();
				break;
			default:
				break;
			}
		}
	};

	private DownloadData downloadTask;
	/**
	 * One buffer reused by every refresh; refreshDebugInfo clears it before appending.
	 */
	StringBuffer infoBuilder = new StringBuffer();

	/**
	 * Rebuilds the whole info text from current global state and puts it in the log box, replacing
	 * whatever was shown. It runs from onCreate, the refresh and log buttons, both dialogs' OK
	 * paths, MSG_REFRESH, and after each IP refetch.
	 */
	private void refreshDebugInfo() {
		ChannelManager cm = ChannelManager.getInstance(getApplication());
		ChannelData cd = cm.getChannelData();
		infoBuilder.setLength(0);
		if (AppLog.debugEnabled) {
			infoBuilder.append("日志已打开");
		} else {
			infoBuilder.append("日志已关闭");
		}

		infoBuilder.append("\n版本信息: ");
		infoBuilder.append(SolteTroApplication.gVersionInfo);
		infoBuilder.append(" ");
		infoBuilder.append(SolteTroApplication.getVersionTime());

		infoBuilder.append("\n");
		infoBuilder.append(SolteTroApplication.getSysID());
        infoBuilder.append(" ");
		infoBuilder.append(SolteTroApplication.getVersionID());
		infoBuilder.append(" ");
		infoBuilder.append(SolteTroApplication.getChannelID());
		infoBuilder.append(" ");
		infoBuilder.append(SolteTroApplication.getSubVersionID());
		
		infoBuilder.append("\n");
		// The saved channel fields joined without spaces, so they can be compared with the
		// space-separated application IDs on the line above.
		infoBuilder.append(cd.getSysId() + cd.getPubId()
				+ cd.getChannelId() + cd.getChannelSubId());

		AppServerUtils appServerUtils = AppServerUtils.getInstance();
		AppServerUtils.ServerData sd = appServerUtils.serverData;
		
		infoBuilder.append("\n主: "
				+ appServerUtils.getMainHost(false)
				+ " 备:" + appServerUtils.getBackupHost(false));
		infoBuilder.append("\nBIND主: "
				+ appServerUtils.getMainHost(true)
				+ " 备:" + appServerUtils.getBackupHost(true));
		// Seconds since the stored time; a time stored 30000 ms ago shows 30.
		infoBuilder.append("\n主IP："
				+ sd.getIp(false) + " offTime: "
						+ (System.currentTimeMillis() - sd.getTime(false))/1000);
		infoBuilder.append("\nBindIP："
				+ sd.getIp(true) + " offTime: "
						+ (System.currentTimeMillis() - sd.getTime(true))/1000);

		infoBuilder.append("\n测试服务器IP: ");
		infoBuilder.append(AppServerUtils.sCachedIp);

		infoBuilder.append("\n当前播放地址: ");
		infoBuilder.append(PlayerManager.getInstance().getPlayUrl());

		UserManager userManager = UserManager.getInstance();
		infoBuilder.append("\nsinaUid:" +userManager.getSinaWeiboId());
		infoBuilder.append("\nqqid:" +userManager.getQqId());
		infoBuilder.append("\nwxid:" +userManager.getWechatId());
		
		infoBuilder.append("\n当前位置: ");
		LocationItem locationItem = LocationItem.getInstance();
		infoBuilder.append(locationItem.getCity());
		infoBuilder.append(locationItem.getProvince());
		infoBuilder.append(locationItem.getDistrict());
		
		CommUtils.GTD gtd = CommUtils.getGtd((Context) this);
		// Age in seconds of gtd.lastTime, followed by gtd.offTime converted from milliseconds to
		// seconds.
		infoBuilder.append("\nLastGetBind OffTime: " + (System.currentTimeMillis() - gtd.lastTime)/1000);
		infoBuilder.append(" servOffTime: " + gtd.offTime/1000);

		infoBuilder.append("\ntoken: ");
		infoBuilder.append(UserManager.getInstance().getSinaWeiboToken());
		infoBuilder.append("\n key: ");
		infoBuilder.append(AppConstants.APP_KEY_VALUE);
		infoBuilder.append("\n secret: ");
		infoBuilder.append(AppConstants.APP_SECRET_VALUE);
		
		infoBuilder.append("\n 友盟key: ");
		infoBuilder.append(SolteTroApplication.gUmeng_appkey);
		infoBuilder.append("\n 个推cid: ");
		infoBuilder.append(PushManager.getInstance().getClientid(getApplicationContext()));

		infoBuilder.append("\nImei: ");
		infoBuilder.append(SolteTroApplication.getImei());
		infoBuilder.append(" Imei2: ");
		infoBuilder.append(SolteTroApplication.getImei2());
		infoBuilder.append(" Imsi: ");
		infoBuilder.append(SolteTroApplication.getImsi());

		infoBuilder.append(" 系统内存大小: ");
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// The per-app memory class that ActivityManager reports, in megabytes.
		int memory = activityManager.getMemoryClass();
		infoBuilder.append(memory);

		infoBuilder.append("\n屏幕分辨率: ");
		infoBuilder.append(CommUtils.getScreenWidth());
		infoBuilder.append("x");
		infoBuilder.append(CommUtils.getScreenHeight());

		infoBuilder.append("\n位置信息: ");
		LocationItem locItem = LocationItem.getInstance();
		infoBuilder.append(locItem.getAddrStr());
		infoBuilder.append(locItem.getCity());
		infoBuilder.append(locItem.getProvince());

		infoBuilder.append("\n最后一次联网信息:\n");
		infoBuilder.append(NetUtils.lastConnectLog);

		logView.setText(infoBuilder.toString());
	}

	/**
	 * Returns the host part of the URL, or an empty string when java.net.URL rejects it, for
	 * example a string with no scheme.
	 */
	String getHostFromUrl(String url) {
		String urlStr = "";
		try {
			URL tmp = new URL(url);
			urlStr = tmp.getHost();
		} catch (MalformedURLException e) {
			AppLog.logStackTrace(e);
		}
		return urlStr;
	}

	/**
	 * The context must be an Activity, since it is cast to one. The refetch threads in cases 8 and
	 * 9 call this, so the toast and the refresh that touch views run on the UI thread.
	 */
	private void showToastOnUiThread(final Context context, final String text) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				refreshDebugInfo();
			}
		});
	}
}
