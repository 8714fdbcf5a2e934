/*
 * Keeps two persistent per-item maps keyed by GeneralBaseData.getKey: a double position stored in
 * PlayLog.dat and an int time stored in PlayLogTime.dat. Both are loaded when an instance is
 * built. The getters return 0 when the static enabled flag is off, when the item or key is null,
 * or when no entry exists. Each save rewrites that whole map file, and ProgramData items and empty
 * keys are never stored. Saving a time for ChaptersData or SongData also adds a history record
 * through CollectManager.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import cn.soltetro.protocol.ChaptersData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.ProgramData;

import com.chinamobile.cloudapp.cloud.coll.convert.BeanConverter;
import com.chinamobile.cloudapp.cloud.db.CollectManager;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.HashMap;

public class PlayPosLog {
	/**
	 * Static, so turning it off disables reads and writes for every instance.
	 */
	public static boolean enabled = true;
	private HashMap<String, Double> posMap;
	// 保存调台的播放时间
	private HashMap<String, Integer> mLogList;
	private String logPath = SolteTroApplication.gFileFolder
			+ File.separator + "PlayLog.dat";
	private String path1 = SolteTroApplication.gFileFolder
			+ File.separator + "PlayLogTime.dat";

	public PlayPosLog() {
		Object o = SerializationUtil.readObjectFromFile(logPath);
		if (o != null) {
			// A file holding something other than a HashMap fails this cast with
			// ClassCastException.
			posMap = (HashMap<String, Double>) o;
		} else {
			posMap = new HashMap<String, Double>();
		}

		Object obj = SerializationUtil.readObjectFromFile(path1);
		if (obj != null) {
			mLogList = (HashMap<String, Integer>) obj;
		} else {
			mLogList = new HashMap<String, Integer>();
		}
		
		AppLog.logDebug("PlayPosLog mLogList: "+mLogList);

	}

	public double getPosition(GeneralBaseData b) {
		double p = 0.0d;
		if (enabled && b != null) {
			String key = b.getKey();
			if (key != null) {
				Double tmp = null;
				tmp = posMap.get(key);
				AppLog.logDebug("PlayPosLog getPos pos: " + tmp + " key: "
						+ key);
				if (tmp != null) {
					p = tmp;
				}
			}
		}
		return p;
	}

	public int getSavedTime(GeneralBaseData b) {
		int p = 0;
		if (enabled && b != null) {
			String key = b.getKey();

			if (key != null) {
				if (mLogList.containsKey(key)) {
					p = mLogList.get(key);
					AppLog.logDebug("PlayPosLog getPos pos: " + p + " key: "
							+ key);
				}
			}
		}
		return p;
	}

	// 保存调台的播放时间
	public void savePositionTime(GeneralBaseData b, int pos) {
		if (enabled) {
			if (b != null && !(b instanceof ProgramData)) {
				String key = b.getKey();

				if (!TextUtils.isEmpty(key)) {
					AppLog.logDebug("PlayPosLog setPosTime key: " + key
							+ " pos: " + pos);
					mLogList.put(key, pos);
					SerializationUtil.writeObjectToFile(mLogList, path1);
				}
				// This branch sits outside the key check, so the history record is added even when
				// the key is empty and nothing was stored.
				if(b instanceof ChaptersData) {
					// A fresh PlayPosLog rereads PlayLog.dat, so the divisor is the position last
					// saved to disk for this item, or 0 if there is none.
					int total_dur = BeanConverter.safeDivide(pos, new PlayPosLog().getPosition(b));
					DebugLog.debug("historyradio", "", "pos=" + pos+":totalDur="+total_dur);
					CollectManager.getInstance(
							SolteTroApplication.getContext()
									.getApplicationContext())
							.addHistoryRadio(
									BeanConverter.generalDataToHistoryRadio(b,
											pos, total_dur));
				} else if(b instanceof SongData) {
					int total_dur = BeanConverter.safeDivide(pos, new PlayPosLog().getPosition(b));
					DebugLog.debug("historyradio", "", "pos=" + pos+":totalDur="+total_dur);
					CollectManager.getInstance(
							SolteTroApplication.getContext()
									.getApplicationContext())
							.addHistoryMusic(
									BeanConverter.songToHistoryMusic(b,
											pos, total_dur));
				}
			}
		}
	}

	public void savePosition(GeneralBaseData b, double pos) {
		if (enabled) {
			if (b != null && !(b instanceof ProgramData)) {
				String key = b.getKey();

				if (!TextUtils.isEmpty(key)) {
					AppLog.logDebug("PlayPosLog setPos key: " + key + " pos: "
							+ pos);
					posMap.put(key, pos);
					SerializationUtil.writeObjectToFile(posMap, logPath);
				}
			}
		}
	}

}
