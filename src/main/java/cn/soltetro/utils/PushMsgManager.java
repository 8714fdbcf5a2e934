package cn.soltetro.utils;

import android.content.Context;

import java.io.File;

/**
 * Files of pushed messages: the package/activity of a pushed apk, read back by InstallReceiver to
 * start the app once it is installed.
 */
public class PushMsgManager {

	public static String getApkInfoPath(Context context) {
		return context.getFilesDir().getAbsolutePath() + File.separator + "push_apk_info.txt";
	}
}
