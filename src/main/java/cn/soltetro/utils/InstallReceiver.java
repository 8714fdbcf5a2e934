/*
 * Reacts to package installs in two ways. After a 60-second delay it offers a pending APK install
 * again. It also launches a newly installed app when it matches the package and activity that
 * savePushInfo recorded. savePushInfo writes one "name|activity" line to the APK info file;
 * onReceive reads that line, starts the activity on a match and deletes the file. The delayed
 * install uses the context given to the one-argument constructor, not the broadcast's context.
 */
package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.soltetro.protocol.AutoDownApkData;
import cn.soltetro.protocol.ManualDownApkData;
import cn.soltetro.protocol.PushMsgData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.Timer;
import java.util.TimerTask;

// 在我们的应用中增加一个Receiver：可以放在我们主Activity中，也可以单独建一个Class
public class InstallReceiver extends BroadcastReceiver {
	public InstallReceiver() {
		super();
	}

	/**
	 * Only this constructor sets the context field that the delayed install task reads.
	 */
	public InstallReceiver(Context inContext) {
		this();
		this.context = inContext;
		AppLog.logDebug("Receiver has got the context");
	}

	/** 程序快速安装弹出第二次安装界面提示频率控制 */
	private Timer timer = null;
	private Context context; // /获取上下文的必要参数

	@Override
	public void onReceive(final Context context, Intent intent) {
		// / 如果安装了软件
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			
			AppLog.logDebug("Push 已经安装程序：" + intent.getDataString());
			
			// Cancelling the old timer means several installs within 60 seconds leave only the
			// last delayed check pending.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			TimerTask task = new TimerTask() {
				public void run() { // /延迟60秒再判断，重新弹出一次安装界面
					new Thread() {
						public void run() {
							CommUtils.refreshInstallState();
							AppLog.logDebug("mContext:"+(InstallReceiver.this.context==null));
							CommUtils.installApk(CommUtils.getPendingApk(InstallReceiver.this.context));
						}
					}.start();
				}
			};
			timer = new Timer();
			timer.schedule(task, 60 * 1000);
		    //通过上次保存到文件中ActvityName获取主界面并自动唤起
			//检查文件是否存在，不存在则退出
			try {
				File file = new File(PushMsgManager.getApkInfoPath(context));
				if (file.exists()) {
					FileInputStream inStream = new FileInputStream(file);
					InputStreamReader in = new InputStreamReader(inStream);
					BufferedReader reader = new BufferedReader(in);
					String readString = reader.readLine();// 先读取文件的第一行
					if (readString == null || readString.equals("")) {// 读取失败
						return;
					} else {
						// Expects "package|activity". A line with fewer than two parts returns
						// here and leaves the file in place.
						String[] stringArray = readString.split("\\|");
						if (stringArray.length >= 2) {
							String packageString = stringArray[0];
							String ActivityName = stringArray[1];
							// getDataString puts a "package:" prefix before the package name; the
							// prefix is removed so the name can be compared with the saved one.
							String newPackage = intent.getDataString().replace(
									"package:", "");
							AppLog.logDebug("Push InstallReceiver.java   安装了:"+newPackage+"包名的程序packageString"+packageString+"packageString "+packageString);
							if (newPackage.equals(packageString)) {
								// / 自动启动
								Intent i = new Intent(Intent.ACTION_MAIN);
								i.addCategory(Intent.CATEGORY_LAUNCHER);
								ComponentName cn = new ComponentName(
										newPackage, ActivityName);
								i.setComponent(cn);
								// NEW_TASK is required because the receiver's context is not an
								// Activity.
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(i);
							}
							// The file is deleted after any well-formed line, match or not, so
							// each saved entry is checked against one install only.
							file.delete();// 删除文件
						}else{
							return;
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Overwrites the info file with "name|activity" for auto or manual download data. For any
	 * other PushMsgData the string stays empty, so the file is emptied and onReceive later returns
	 * at its empty-line check.
	 */
	public static void savePushInfo(Context context,PushMsgData pushMsgData) {
		try {
			File file = new File(PushMsgManager.getApkInfoPath(context));
			if(!file.exists()) {
				file.createNewFile();
			}
			
			String infoString = "";
			FileOutputStream outStream = new FileOutputStream(file, false);// false: 覆盖原内容
			if (pushMsgData instanceof AutoDownApkData) {
				AutoDownApkData apk = (AutoDownApkData) pushMsgData;
				infoString = apk.name + "|" + apk.activity;
			}
			if (pushMsgData instanceof ManualDownApkData) {
				ManualDownApkData apk = (ManualDownApkData) pushMsgData;
				infoString = apk.name + "|" + apk.activity;
			}
			AppLog.logDebug("Push infoString "+infoString);
			outStream.write(infoString.getBytes());
			outStream.close();
		} catch (Exception e) {
		}
	}
}
