package cn.soltetro.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;

/**
 * Downloads the upgrade apk the server configuration names (GetConf.getApk) into the Update
 * folder and opens the installer; stops itself when done.
 */
public class UpdateService extends Service {

	private Thread worker;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		if (worker != null && worker.isAlive()) {
			return START_NOT_STICKY;
		}
		final String url = GetConf.getInstance().getApk();
		if (TextUtils.isEmpty(url)) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		worker = new Thread() {
			@Override
			public void run() {
				CommUtils.prepareDownloadThread();
				String path = CommUtils.filePath() + SolteTroApplication.UpdateFile + File.separator
						+ SolteTroApplication.gApplicationName;
				if (NetUtils.downloadToFile(url, path, null) > 0) {
					CommUtils.installApk(path);
				} else {
					AppLog.logDebug("UpdateService download failed " + url);
				}
				stopSelf(startId);
			}
		};
		worker.start();
		return START_NOT_STICKY;
	}
}
