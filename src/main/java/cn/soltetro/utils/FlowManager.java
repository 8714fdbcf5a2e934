/*
 * Keeps daily traffic totals in a static Vector of LocationPoint records. Each record's name holds
 * a yyyy-MM-dd date, and latitude, radius and longitude hold mobile, Wi-Fi and other byte counts.
 * The constructor loads the records from a GBK text file, "<sysID>_capacity.dat" under gFilePath.
 * addFlow adds bytes to today's record, rewrites the whole file and posts MSG_WHAT_UPDATE to the
 * handler. Query methods sum records by day, month prefix or all time into FlowStats, and the
 * limit checks compare total mobile bytes with megabyte limits from AppSettings. Since the records
 * are static, every instance shares them; resetCapacity clears them and deletes the file.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.cloudapp.bean.LocationPoint;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class FlowManager {
	/**
	 * 当前选中的天数
	 */
	public static int selectedIndex = 0;
	/**
	 * Message code posted to the handler after each addFlow.
	 */
	public static final int MSG_WHAT_UPDATE = 101;
	public static final int MSG_WHAT_LIMIT=200;
	/**
	 * 总流量
	 */
	private static double totalFlow = 0;
	/**
	 * 写入流量文件首行的内容
	 */
	private static String oldFlow = "0.0|0.0";
	/**
	 * 流量数据集
	 */
	private static Vector<LocationPoint> records;

	/**
	 * Receives update messages; release clears it.
	 */
	private Handler handler;
	/**
	 * Once release sets this, setHandler ignores any later handler for this instance.
	 */
	private boolean paused = false;
	/**
	 * Shared buffer returned by getSelectedFlow; it keeps its previous values when the selected
	 * record is all zero.
	 */
	public FlowStats flowBuffer = new FlowStats();

	/**
	 * Static loop index left by getCurDayIndex at the position of its last scan.
	 */
	public static int curIndex;

	public FlowManager() {
		AppLog.logDebug("实例读流量:");
		// Each new instance reloads the shared static records from the file.
		loadCapacity();
	}

	/**
	 * @Title: release
	 * @Description: 销毁对象
	 * @return void
	 * @throws
	 */
	public void release() {
		if (!paused) {
			this.handler = null;
			paused = true;
		}
	}

	/**
	 * @Title: setHandler @Description: 设置Handler对象 @param handler @return void @throws
	 */
	public void setHandler(Handler handler) {
		if (!paused) {
			this.handler = handler;
			paused = false;
		}
	}

	/**
	 * @Title: formatDate @Description: 格式化日期 @param date @return String @throws
	 */
	@SuppressLint("SimpleDateFormat")
	private static String formatDate(Date date) {
		// A new formatter per call avoids sharing a SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * @Title: getTodayString @Description: 获取当前日期 @return String @throws
	 */
	private static String getTodayString() {
		Calendar c = Calendar.getInstance();
		Date time = c.getTime();
		String timeStr = formatDate(time);
		AppLog.logDebug("getCurDayString: " + timeStr);
		return timeStr;
	}

	/**
	 * @Title: getYesterdayString @Description: 获取当前日期的前一天 @return String @throws
	 */
	private String getYesterdayString() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -1);
		Date yesterday = c.getTime();
		return formatDate(yesterday);
	}

	/**
	 * @Title: getCurMonthPrefix @Description: 获取当前月对应的字符串 @return String @throws
	 */
	private String getCurMonthPrefix() {
		String todayStr = getTodayString();
		// Drops the last three characters, the "-dd" day part, leaving "yyyy-MM" for contains()
		// matching against record names.
		return todayStr.substring(0, todayStr.length() - 3);
	}

	private String getLastMonthPrefix() {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		Date lastMonth = c.getTime();
		String lastMonthStr = formatDate(lastMonth);
		return lastMonthStr.substring(0,
				lastMonthStr.length() - 3);
	}

	/**
	 * @Title: getYesterdayFlow @Description: 统计昨天的流量 @return FlowManager.FlowStats @throws
	 */
	public FlowStats getYesterdayFlow() {
		FlowStats yesterdayFlow = new FlowStats();

		String yesterdayStr = getYesterdayString();
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				LocationPoint curPoint = records
						.get(i);
				// Copies the first record whose name contains yesterday's date; with no match, all
				// three values stay 0.
				if (curPoint.name.contains(yesterdayStr)) {
					yesterdayFlow.mobileFlow = curPoint.latitude;
					yesterdayFlow.wifiFlow = curPoint.radius;
					yesterdayFlow.otherFlow = curPoint.longitude;
					break;
				}
			}
		}

		return yesterdayFlow;
	}

	/**
	 * @Title: getSelectedFlow @Description: 依据选中的天数统计流量 @return
	 *         FlowManager.FlowStats @throws
	 */
	public FlowManager.FlowStats getSelectedFlow() {
		// An out-of-range index returns flowBuffer unchanged from its last use.
		if ((records != null) && (selectedIndex < records.size())) {
			LocationPoint point = records.get(selectedIndex);
			if ((point.latitude != 0.0D) || (point.radius != 0.0D)
					|| (point.longitude != 0.0D)) {
				flowBuffer.mobileFlow = 0;
				flowBuffer.wifiFlow = 0;
				flowBuffer.mobileFlow = point.latitude;
				flowBuffer.wifiFlow = point.radius;
				flowBuffer.otherFlow = point.longitude;
			}
		}
		return flowBuffer;
	}

	/**
	 * @Title: getMonthFlow @Description: 统计本月流量 @return FlowManager.FlowStats @throws
	 */
	public FlowStats getMonthFlow() {
		FlowStats monthFlow = new FlowStats();
		String curMonthPrefix = getCurMonthPrefix();
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				LocationPoint curPoint = records
						.get(i);
				// Any record whose name contains this month's "yyyy-MM" prefix is summed.
				if (curPoint.name.contains(curMonthPrefix)) {
					monthFlow.mobileFlow += curPoint.latitude;
					monthFlow.wifiFlow += curPoint.radius;
					monthFlow.otherFlow += curPoint.longitude;
				}
			}
		}

		return monthFlow;
	}

	/**
	 * @Title: getLastMonthFlow @Description: 统计上月流量 @return FlowManager.FlowStats @throws
	 */
	public FlowStats getLastMonthFlow() {
		FlowStats monthFlow = new FlowStats();
		String curMonthPrefix = getLastMonthPrefix();
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				LocationPoint curPoint = records
						.get(i);
				if (curPoint.name.contains(curMonthPrefix)) {
					monthFlow.mobileFlow += curPoint.latitude;
					monthFlow.wifiFlow += curPoint.radius;
					monthFlow.otherFlow += curPoint.longitude;
				}
			}
		}

		return monthFlow;
	}

	/**
	 * @Title: getTotalFlow @Description: 统计历史总流量 @return FlowManager.FlowStats @throws
	 */
	public FlowStats getTotalFlow() {
		FlowStats totalFlow = new FlowStats();
		// Reloads from the file when resetCapacity has cleared the records.
		if (records == null) {
			loadCapacity();
		}
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				LocationPoint curPoint = records
						.get(i);
				// Records whose mobile and Wi-Fi counts are both zero are skipped, even when the
				// other count is non-zero.
				if ((curPoint.latitude != 0.0D) || (curPoint.radius != 0.0D)) {
					totalFlow.mobileFlow += curPoint.latitude;
					totalFlow.wifiFlow += curPoint.radius;
					totalFlow.otherFlow += curPoint.longitude;
				}
			}
		}
		return totalFlow;
	}

	/**
	 * @Title: getCurDayIndex @Description: 获取当前天对应的记录 @return int @throws
	 */
	public static int getCurDayIndex() {
		// Requires records to be loaded. When no record matches today, a zero record is appended
		// and saved, and its index, now the last one, is returned.
		for (curIndex = 0; curIndex < records.size(); curIndex++) {
			LocationPoint point = records
					.get(curIndex);
			if (point.name.contains(getTodayString())) {
				return curIndex;
			}
		}

		AppLog.logDebug("FlowManager getCurDayIndex");
		appendTodayEntry();
		return records.size() - 1;
	}

	/**
	 * @Title: addFlow @Description: 统计流量 @param context @param B @return void @throws
	 */
	public void addFlow(Context context, double B) {
		// Reloads records after resetCapacity has set them to null.
		if (records == null) {
			loadCapacity();
		}
		// Traffic goes to today's record; Wi-Fi adds to radius,
		// otherwise to latitude. The whole file is rewritten on every call.
		if (records != null) {
			int dayIndex = getCurDayIndex();
			if (CommUtils.isWifi(context)) {
				records.get(dayIndex).radius += B;
			} else {
				records.get(dayIndex).latitude += B;
			}
			saveCapacity();

			// The update message is sent only while a handler is set.
			if (handler != null) {
				Message msg = new Message();
				msg.what = MSG_WHAT_UPDATE;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * @Title: isWarningOverflow @Description: 计算是否超过了控制的流量 @return boolean @throws
	 */
	public boolean isWarningOverflow() {
		// The scaled setting is in megabytes; 30 becomes 31,457,280 bytes.
		double maxByte = (AppSettings.getInstance().getScaledMaxNumber())
				* (1024 * 1024F);
		// The static totalFlow changes only when the mobile total is non-zero, so a zero total
		// leaves the previous value in use.
		if(getTotalFlow().mobileFlow!=0){
		totalFlow = getTotalFlow().mobileFlow;
		}
		AppLog.logDebug("WarnningOverflow 统计总的流量："+totalFlow+"警告流量："+maxByte);	
		return (totalFlow >= maxByte);
	}
	
	/**
	 * @Title: isOverflowMax @Description: 计算是否超过了最大流量 @return boolean @throws
	 */
	public boolean isOverflowMax() {
		// Uses the unscaled maximum setting, in megabytes converted to bytes.
		double maxByte = 1024*1024*(AppSettings.getInstance().getMaxNumber());
		if(getTotalFlow().mobileFlow!=0){
		totalFlow = getTotalFlow().mobileFlow;
		}
		AppLog.logDebug("OverflowMax 统计总的流量："+totalFlow+"警告流量："+maxByte);		
		return (totalFlow >= maxByte);
	}


	/**
	 * @Title: saveCapacity
	 * @Description: 保存流量
	 * @return void
	 * @throws
	 */
	public static void saveCapacity() {
		// Same path that loadCapacity reads and resetCapacity deletes.
		String path = SolteTroApplication.gFilePath
				+ SolteTroApplication.getSysID() + "_capacity.dat";
		if (records != null) {
			writeCapacityFile(records, path);
		}
	}

	private static void writeCapacityFile(
			Vector<LocationPoint> records, String path) {
		try {
			File file = new File(path);
			if (file.exists() || file.createNewFile()) {
				String fileEncoding = "gbk";
				// Opens with append false, so the file is fully rewritten in GBK on each save.
				OutputStreamWriter write = new OutputStreamWriter(
						new FileOutputStream(path, false), fileEncoding);
				BufferedWriter writer = new BufferedWriter(write);
				if (records != null) {
					// The header line "0.0|0.0" has only two fields, so loadCapacity skips it on
					// reading.
					writer.write((new StringBuilder()).append(oldFlow)
							.append("\n").toString());
					int size = records.size();
					for (int i = 0; i < size; i++) {
						// Each record is written as mobile|wifi|other|date.
						writer.write((new StringBuilder())
								.append(records.get(i).latitude)
								.append("|")
								.append(records.get(i).radius)
								.append("|")
								.append(records.get(i).longitude)
								.append("|")
								.append(records.get(i).name)
								.append("\n").toString());
					}
				}
				writer.close();
				write.close();
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void loadCapacity() {
		try {
			// The shared records are replaced before reading, so a failure partway leaves only the
			// lines read so far.
			records = new Vector();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());
			String curDateStr = sdf.format(curDate);

			boolean isDateHasRecord = false;
			// Sets up gFilePath first when it is empty, so the file path is valid.
			if (SolteTroApplication.gFilePath == null
					|| SolteTroApplication.gFilePath.equals("")) {
				CommUtils.initFilePath();
			}
			String path = SolteTroApplication.gFilePath
					+ SolteTroApplication.getSysID() + "_capacity.dat";
			File file = new File(path);
			if (file.exists()) {
				String fileEncoding = "gbk"; // 设置读取文本的编码格式为gbk
				InputStreamReader read = new InputStreamReader(
						new FileInputStream(file), fileEncoding);
				BufferedReader reader = new BufferedReader(read);

				String details;
				while ((details = reader.readLine()) != null) {
					if (details.indexOf("|") >= 0) {
						String[] pValues = details.split("\\|");
						LocationPoint curFlowInfo = new LocationPoint();
						// Four-field lines give mobile, Wi-Fi, other and date. Three-field lines
						// take the date from index 2 and leave other at 0. Lines with fewer
						// fields, such as the header, are ignored.
						if (pValues.length >= 3) {
							AppLog.logDebug("pValues.length >=3");
							if (pValues.length == 4) {
								curFlowInfo.name = pValues[3];
							} else {
								curFlowInfo.name = pValues[2];
							}

							// A line with an unparsable number is logged and skipped; reading
							// continues.
							try {
								curFlowInfo.latitude = Double
										.parseDouble(pValues[0].toString());

								if (pValues.length == 4) {
									curFlowInfo.longitude = Double
											.parseDouble(pValues[2].toString());
								}

								curFlowInfo.radius = Double
										.parseDouble(pValues[1].toString());
								records.addElement(curFlowInfo);
							} catch (Exception ex) {
								AppLog.logStackTrace(ex);
							}
						} else {
							AppLog.logDebug("app.oldFlow=" + oldFlow);
						}
					}
				}
				reader.close();
				read.close();
				if (records != null) {
					int size = records.size();
					for (int i = 0; i < size; i++) {
						if (records.get(i).name
								.contains(curDateStr)) {
							isDateHasRecord = true;
						}
					}
				} else {
					appendTodayEntry();
				}
			} else {
				// Without a file, loading starts from a single zero record for today, which
				// appendTodayEntry also saves.
				AppLog.logDebug("FlowManager .exists()");
				appendTodayEntry();
			}
		} catch (IOException ex) {
			AppLog.logStackTrace(ex);
			return;
		}
	}

	/**
	 * @Title: appendTodayEntry
	 * @Description: 添加今天录入的流量
	 * @return void
	 * @throws
	 */
	public static void appendTodayEntry() {
		// Requires records to be non-null. The new zero record is written to the file at once.
		String todayStr = getTodayString();
		LocationPoint flowInfo = new LocationPoint();
		flowInfo.name = todayStr;
		flowInfo.latitude = 0.0D;
		flowInfo.radius = 0.0D;
		flowInfo.longitude = 0.0D;

		records.addElement(flowInfo);
		saveCapacity();
	}

	public static void resetCapacity() {
		String path = SolteTroApplication.gFilePath
				+ SolteTroApplication.getSysID() + "_capacity.dat";
		File file = new File(path);
		// With records set to null, the next getTotalFlow or addFlow reloads; the file is gone by
		// then, so loading starts fresh with today's zero record.
		records = null;
		totalFlow = 0;
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Holds mobile, Wi-Fi and other byte counts. As an inner class, it is created through a
	 * FlowManager instance.
	 */
	public class FlowStats {
		public double mobileFlow = 0.0D;
		public double wifiFlow = 0.0D;
		public double otherFlow = 0.0D;

		public FlowStats() {
		}
	}
}
