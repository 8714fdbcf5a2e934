/*
 * Handles DownloadManager completion broadcasts. For a successful download it starts the package
 * installer when the file is an APK. It then looks in the app's files directory for a stored
 * record filtered by the download id, decodes it with ByteEncoder, splits it on a separator and
 * hands the parts to a DownloadThread before deleting the record. Failed downloads are only
 * logged, and any exception in the handler is caught and logged.
 */
package cn.com.qualezo.sdk.show.views;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import cn.com.qualezo.sdk.core.codec.ByteEncoder;
import cn.com.qualezo.sdk.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下载完成后，提示安装操作
 */
public class MplusCompleteReceiver extends BroadcastReceiver {

	// 有效期 7 * 24 * 60 * 60
	private final int maxAge = 7 * 24 * 60 * 60;// 秒

	/**
	 * Parses a yyyyMMddHHmmss timestamp and reports whether at least seven days have passed. A
	 * time 604800 seconds or more in the past counts as expired, and so does a string that cannot
	 * be parsed.
	 */
	static boolean isExpired(String date) {
		boolean flag = true;// true 表示 无法解析，或者 已过期； false表示 未过期
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 使用的格式
			// 下载的时间
			Date parse = df.parse(date);
			long time = new Date().getTime() - parse.getTime();// 时间间隔
			flag = time / 1000 >= 7 * 24 * 60 * 60;
		} catch (ParseException e) {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		int currentapiVersion = Integer.valueOf(Build.VERSION.SDK);
		// API level 9 is the first with DownloadManager.
		if (currentapiVersion >= 9) {
			try {
				String action = intent.getAction();
				DownloadManager downloadManager = (DownloadManager) context
						.getSystemService(Context.DOWNLOAD_SERVICE);

				// 下载完成
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {

					long downloadId = intent.getLongExtra(
							DownloadManager.EXTRA_DOWNLOAD_ID, 0);

					// The query is filtered to the single finished download, so at most one row is
					// read.
					DownloadManager.Query query = new DownloadManager.Query();
					query.setFilterById(downloadId);

					Cursor cursor = downloadManager.query(query);

					if (cursor.moveToFirst()) {
						int status = cursor
								.getInt(cursor
										.getColumnIndex(DownloadManager.COLUMN_STATUS));
						String path = cursor.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						String str_uri = cursor.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_URI));

						// 获取文件类型 MimeType
						String type = cursor.getString(cursor
								.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));

						switch (status) {
						// 下载完成，安装程序
						case DownloadManager.STATUS_SUCCESSFUL:
							Logger.debug("下载完成  Uri = " + path);

							// 安装 apk
							if (type.equals("application/vnd.android.package-archive")) {
								// FLAG_ACTIVITY_NEW_TASK is needed because startActivity is called
								// from a receiver context, not from an Activity.
								Intent apkintent = new Intent(
										Intent.ACTION_VIEW);
								apkintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								apkintent
										.setDataAndType(
												Uri.parse(path),
												"application/vnd.android.package-archive");
								context.startActivity(apkintent);
							}

							File dir = context.getFilesDir();
							File[] listFiles = dir.listFiles();
							for (int i = 0; i < listFiles.length; i++) {
								File file2 = listFiles[i];
								String name2 = file2.getName();
							}
							if (dir.exists()) {
								// DownloadFileFilter is built with this download id. Only the
								// first matching file is read and then deleted.
								String[] strs = dir
										.list(new DownloadFileFilter(this,
												context, downloadId));
								// 存在数据，读取后删除
								if (strs.length > 0) {
									FileInputStream inputStream = context
											.openFileInput(strs[0]);

									ByteArrayOutputStream bos = new ByteArrayOutputStream();
									int len = 0;
									byte[] buffer = new byte[1024];
									while ((len = inputStream.read(buffer)) != -1) {
										bos.write(buffer, 0, len);
									}
									bos.flush();

									bos.close();
									inputStream.close();
									byte[] dec = ByteEncoder.decode(bos
											.toByteArray());
									String result = new String(dec);

									// The regex escapes each pipe, so the separator is three
									// literal | characters.
									String[] split = result.split("\\|\\|\\|");
									if (split != null && split.length > 0) {
										new DownloadThread(
												MplusCompleteReceiver.this,
												split).start();
									}

									// 删除本地文件
									context.getFileStreamPath(strs[0]).delete();
								}
							}

							// The installer intent and the stored-record handling both run only on
							// STATUS_SUCCESSFUL. Statuses other than success and failure are
							// ignored.
							break;
						// 下载失败
						case DownloadManager.STATUS_FAILED:
							Logger.debug("下载失败");
							break;
						}
					}
				}
			} catch (Exception ex) {
				Logger.error("接收器异常= " + ex.toString());
			}
		}

	}
}
