package cn.soltetro.utils;

import android.content.Context;

import java.io.File;

import cn.soltetro.protocol.UmengData;
import cn.soltetro.protocol.UpUmengDataProtocol;

/**
 * Keeps the page sequence sent by the server (UmengData) and reports a finished or interrupted
 * sequence back to the server.
 */
public class uMengShow {

	private static uMengShow sInstance;

	private final String actParserPath;

	private uMengShow(Context context) {
		actParserPath = context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
				+ "umeng_act.dat";
	}

	public static synchronized uMengShow getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new uMengShow(context);
		}
		return sInstance;
	}

	/** File holding the sequence. */
	public String getActParserPath() {
		return actParserPath;
	}

	/** Stores the sequence for its next run, starting again at its first page. */
	public void prepareProperties(Context context, UmengData data) {
		if (data == null) {
			return;
		}
		data.index = 0;
		SerializationUtil.writeObjectToFile(data, actParserPath);
	}

	/** Sends the sequence's data to the server in the background. */
	public void uploadAsync(Context context, UmengData data) {
		if (data == null) {
			return;
		}
		new UpUmengDataProtocol(null, null, null).refresh(data);
	}
}
