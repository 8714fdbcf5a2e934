/*
 * Wraps Android's Log and Toast in static helpers and appends timestamped lines to a per-day text
 * file on external storage. Most helpers print only while the static debugEnabled flag is true,
 * but logTrace, logElapsed, writeFileLog and the toast helpers ignore it. All state is static and
 * shared process-wide, including the timestamp that logElapsed compares between calls.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class AppLog {
	
	private static final String TAG = "soltetro";
	private static final String TAG_TRACE = "ttt";
	
	/**
	 * The only flag the methods below read; it gates every log and stack-trace output except
	 * logTrace and logElapsed.
	 */
	public static boolean debugEnabled = false;
	public static boolean fileLogEnabled = false;
	public static boolean traceEnabled = false;
	public static boolean timingEnabled = false;
	public static boolean markerEnabled = false;
	public static boolean warningEnabled = false;
	public static String logFileSuffix = "_Count_Log.txt";
	
    public static SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");  
    public static SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    
    private static String logDirectory = "";
	
	/**
	 * Wall-clock milliseconds of the previous logElapsed call; 0 means none has happened yet.
	 */
	public static long lastTimestamp = 0;
	
	public AppLog() {
	}

	public static void logDebug(String msg) {
		if (debugEnabled) {
			Log.d(TAG, msg);
		}
	}

	// Write log to file
	public static void writeFileLog(Context activity, String str) {
		// Writes whatever the debug and file flags say. Entries go to one file per calendar day,
		// named from dateFormat plus logFileSuffix, under the SolteTro folder on external storage.
		Date createtiedate=new Date();
		String dateStr = dateFormat.format(createtiedate);
		// This is reassigned on every call, and the folder is not created here, so if it is absent
		// the FileWriter open throws and the catch only prints the trace.
		logDirectory = Environment.getExternalStorageDirectory()+"/SolteTro/";
		File fileName = new File(logDirectory, dateStr+logFileSuffix);
		
		try {
			// The second argument true opens the file in append mode, so each call adds one line
			// to the day's file instead of replacing it.
			FileWriter fw = new FileWriter(fileName, true);
			BufferedWriter bw = new BufferedWriter(fw);
			
			Calendar time = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the +1; the parts are not zero-padded, so 7
			// March 09:05:02 gives "3:7:9:5:2 " before the text.
			String timedate = Integer.toString(time.get(Calendar.MONTH) + 1) + ":" +
			Integer.toString(time.get(Calendar.DATE)) + ":" +
			Integer.toString(time.get(Calendar.HOUR_OF_DAY)) + ":" +
			Integer.toString(time.get(Calendar.MINUTE)) +":" +
			Integer.toString(time.get(Calendar.SECOND)) + " ";
			bw.write(timedate + str);
			
			bw.newLine();
			bw.close();
			fw.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void logError(Exception e) {
		if (debugEnabled) {
			Log.e(TAG, e + "");
		}
	}
	
	public static void logDebugText(String s) {
		if (debugEnabled) {
			Log.d(TAG,  s + "");
		}
	}

	public static void logDebugNumber(double d) {
		if (debugEnabled) {
			Log.d(TAG, d + "");
		}
	}

	public static void logDebugJson(JSONObject object) {
		if (debugEnabled) {
			Log.d(TAG, object + "");
		}
	}

	public static void logDebugObject(Object object) {
		if (debugEnabled) {
			Log.d(TAG, object + "");
		}
	}

	/** 1: Message text
	 *  2: Message variable value */
	public static void logDebugPair(String s1, String s2) {
		if (debugEnabled) {
			Log.d(TAG, s1 + " " + s2);		
		}
	}

	/** 1: Message text
	 *  2: Message text
	 *  3: Exception text */
	public static void logDebugWithException(String s1, String s2, Exception e) {
		if (debugEnabled) {
			// No separator goes between s2 and the exception text, and e must be non-null while
			// debugging is on.
			Log.d(TAG, s1 + " " + s2 + e.toString());		
		}
	}

	public static void showToast(Context context, String s, int duration) {
		if (context != null) {
			Toast.makeText(context, s, duration).show();
		}
	}

	/** 1: Message resource */
	public static void showToastResource(Context context, int resource, int duration) {
		if (context != null) {
			Toast.makeText(context, context.getString(resource), duration).show();
		}
	}

	/** 1: Flag
	 *  2: Message */
	public static void logDebugTagged(String flag, String msg) {
		if (debugEnabled) {
			Log.d(flag, msg);
		}
	}
	

	/** 1: Message */
	public static void logTrace(String msg) {
		// This is not gated by debugEnabled, so it always prints under the trace tag.
		Log.d(TAG_TRACE, msg);
	}

	public static void logTraceLong(String tag, String msg) {
		if (debugEnabled) {
			
			// Splits long output so each printed line, tag prefix included, is at most 2000
			// characters, recursing on the rest; with a 10-character tag and a 4500-character
			// message, the lines carry 1990, 1990 and 520 message characters.
			if (msg.length() + tag.length() > 2000) {
				int lengthOfMessage = 2000 - tag.length();
				Log.d(TAG_TRACE, tag + msg.substring(0, lengthOfMessage));
				logTraceLong(tag, msg.substring(lengthOfMessage, msg.length()));
			}
			else {
				Log.d(TAG_TRACE, tag + msg);
			}
		}
	}

	/** 1: Message */
	public static void logElapsed(String msg) {
		long now = System.currentTimeMillis();
		// The first call only records the time, and later calls print the gap since the previous
		// one; calls at 1000 and 1250 ms print "msg 250ms".
		if (lastTimestamp != 0) {
			long delta = now - lastTimestamp;
			Log.d("cTime", msg + " " + delta + "ms");				
		}
		lastTimestamp = now;
	}
	
	/** 1: Message */
	public static void logMarker(String msg) {
		if (debugEnabled) {
			Log.d("xxx", msg);
		}
	}
	
	public static void logClassDebug(Class<?> caller, String msg) {
		if (debugEnabled) {
			// Uses the caller's fully qualified class name as the log tag.
			Log.d(caller.getName(), msg);
		}
	}

	public static void logErrorTagged(String flag, String msg) {
		if (debugEnabled) {
			Log.e(flag, msg);
		}
	}
	
	public static void logWarnTagged(String flag, String msg) {
		if (debugEnabled) {
			Log.w(flag, msg);
		}
	}
	
	public static void logStackTrace(Exception e) {
		if (debugEnabled) {
			e.printStackTrace();
		}
	}

	/** 1: OutOfMemoryError */
	public static void logOutOfMemory(OutOfMemoryError error) {
		if (debugEnabled) {
			error.printStackTrace();
		}
	}
}
