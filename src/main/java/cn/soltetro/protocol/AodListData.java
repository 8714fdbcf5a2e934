/*
 * Holds a program's on-demand items in the inherited mList, built either from a server JSON object
 * or from local files. parse copies the program logo and one DJ name onto every AodData it creates
 * from the "aod" array. convertListData builds a playable list from a scanned folder.
 * convertRecordListData builds RecordItemBean entries for recordings, taking each one's length
 * from its file name or from the file itself. equals compares two lists by their current play
 * item.
 */
package cn.soltetro.protocol;

import android.text.TextUtils;

import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.FileData;
import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.AppLog;

import com.chinamobile.cloudapp.bean.RecordItemBean;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AodListData extends BaseListData {

	private static final long serialVersionUID = 2L;

	public String djName = "";
	// 节目名字
	public String programName = "";

	public ArrayList<DjData> dj = new ArrayList<DjData>(); // dj信息

	public DjData djData = new DjData();

	public AodListData() {
		type = 3;
	}

	public void parse(JSONObject json) {
		if (json != null) {
			String programLogo = JsonUtils.getString(json, "logo");
			// 取不到dj名字时使用节目名
			String djName = JsonUtils.getString(json, "name");
			// The local djName shadows the field, so parse never sets the field. It starts as the
			// program's "name" and is replaced by the first DJ's name; a JSONException from
			// getJSONObject(0), such as for an empty array, leaves the program name in place.
			try {
				JSONArray jr = JsonUtils.getJSONArray(json, "dj");
				JSONObject djObject = jr.getJSONObject(0);
				djName = JsonUtils.getString(djObject, "name");
			} catch (JSONException e1) {
				AppLog.logStackTrace(e1);
			}
			try {
				JSONArray jr = JsonUtils.getJSONArray(json, "aod");
				if (jr != null && jr.length() > 0) {
					for (int i = 0; i < jr.length(); i++) {
						AodData temp = new AodData();
						// logo and djname are assigned after parse, so the program logo replaces
						// any logo the item's own JSON supplied.
						mList.add(temp);
						temp.parse((JSONObject) jr.get(i));
						temp.logo = programLogo;
						temp.djname = djName;
					}
				}
			} catch (JSONException e) {
				AppLog.logStackTrace(e);
			}
		}
		printMe();
	}

	/** 重写GeneralBaseData的equals方法,再此进行比较 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (o instanceof AodListData) {
			AodListData temp = (AodListData) o;
			// Equality depends only on getCurPlayData of both lists, so lists with different
			// contents can compare equal.
			flag = getCurPlayData().equals(temp.getCurPlayData());
		}
		AppLog.logDebug(getClass().getName() + ".equals() " + flag);
		return flag;
	}

	private void printMe() {
		AppLog.logDebug("printMe " + getClass().getName());
	}

	public static BaseListData createListData(GeneralBaseData data) {
		AodListData ret = new AodListData();
		ret.mList.add(data);
		return ret;
	}

	public static AodListData convertListData(ArrayList<FileData> src) {
		AodListData ret = new AodListData();
		for (int i = 0; i < src.size(); i++) {
			FileData fData = src.get(i);
			// A folder entry gives the program name as its last path segment, for example
			// "/sdcard/radio/News" gives "News"; folder entries are never added to mList.
			if (fData.isPath) {
				// 取节目名
				ret.programName = fData.filePath.substring(fData.filePath
						.lastIndexOf(File.separator) + File.separator.length());
			} else {
				if (TextUtils.isEmpty(ret.programName)) {
					// Without a preceding folder entry, the second-to-last segment of the file's
					// path is used, so "/sdcard/radio/News/a.mp3" gives "News".
					String[] ms = fData.getPath().split(File.separator);
					// 使用上一级文件夹做为节目名
					ret.programName = ms[ms.length - 2];
				}
				// 创建一个AOD
				AodData aod = new AodData();
				// The url is the local path with an empty id, so isLocalFile treats the item as
				// local and getKey becomes "aod__" followed by the path.
				aod.id = "";
				aod.url = fData.filePath;
				aod.name = fData.fileName;
				ret.mList.add(aod);
			}
		}
		return ret;
	}

	/**
	 * 将本地录播文件列表转换为录播列表数据
	 */
	public static RecordListData convertRecordListData(
			ArrayList<FileData> src) {
		RecordListData ret = new RecordListData();
		for (int i = 0; i < src.size(); i++) {
			FileData fData = src.get(i);
			// Only file entries become recordings, and the program name follows the same
			// parent-folder rule as convertListData.
			if (!fData.isPath) {
				if (TextUtils.isEmpty(ret.programName)) {
					String[] ms = fData.getPath().split(File.separator);
					ret.programName = ms[ms.length - 2];
				}
				// 创建一个录播
				RecordItemBean item = new RecordItemBean();
				item.id = CommUtils.trimFileName(fData.fileName);
				item.name = CommUtils.trimFileName(fData.fileName);
				item.showName = CommUtils.trimFileName(fData.fileName);
				item.fileName = CommUtils.trimFileName(fData.fileName);
				item.url = fData.fileName;
				item.playbackPath = fData.filePath;
				// For .aac files the text after the last underscore in the path is decoded by
				// getDurTimePlayback, and the file itself is read only when there is no underscore
				// past the first character. .flv files use getFlvDuration, and other suffixes keep
				// the bean's default duration.
				if (CommUtils.hasFileSuffix(item.playbackPath, ".aac")) {
					int index = item.playbackPath.lastIndexOf("_");
					if (index > 0) {
						item.durationSec = getDurTimePlayback(item.playbackPath
								.substring(index + 1,
										item.playbackPath.length()));
					} else {
						item.durationSec = CommUtils
								.getAacDuration(item.playbackPath);
					}
				} else if (CommUtils.hasFileSuffix(item.playbackPath,
						".flv")) {
					item.durationSec = CommUtils.getFlvDuration(item.playbackPath);
				}
				ret.mList.add(item);
			}
		}
		return ret;
	}

	/**
	 * Returns the seconds between a start and an end time written in a file name tail, or 0 for an
	 * empty tail. For "<day> 10&00-11&30.aac", "&" becomes ":" and the extension is dropped. The
	 * text splits at the last "-" into start "<day> 10:00" and end "11:30". Because the end has at
	 * most 5 characters, ":00" is added to both, and the end takes the day text before the first
	 * space. That gives 11:30:00 minus 10:00:00, which is 5400.
	 */
	private static int getDurTimePlayback(String startTime) {
		int duration = 0;
		if (!TextUtils.isEmpty(startTime)) {
			if (startTime.contains("&")) {
				startTime = startTime.replaceAll("&", ":");
			}
			startTime = startTime.substring(0, startTime.lastIndexOf("."));
			int index = startTime.lastIndexOf("-");
			String startTimeS = startTime.substring(index + 1,
					startTime.length());
			String suffix = "";
			if (startTimeS.length() <= 5) {
				suffix = ":00";
			}
			String beginTime = startTime.substring(0, index) + suffix;
			// The cast applies to the millisecond difference, which is then divided by 1000 with
			// integer division.
			duration = (int) (CommUtils
					.parseTimeMillis(startTime.substring(0, startTime.indexOf(" "))
							+ " " + startTimeS + suffix) - CommUtils.parseTimeMillis(beginTime))
					/ 1000;
		}
		return duration;
	}

}
