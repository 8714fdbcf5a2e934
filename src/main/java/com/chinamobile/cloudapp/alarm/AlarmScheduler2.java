package com.chinamobile.cloudapp.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;

import cn.soltetro.utils.AppLog;

import java.util.Calendar;

/**
 * Stores the scheduled playbacks (Alarm rows of the alarm table, see Alarm.AlarmColumns) and keeps
 * the next enabled one registered with the AlarmManager. When it fires, AlarmReceiver gets the
 * action ALARM_ALERT_ACTION with the parcelled alarm in ALARM_RAW_DATA.
 * A one-shot alarm stores the time it fires; a repeating one stores 0 and its next time is worked
 * out from its hour, minutes and days.
 */
public class AlarmScheduler2 {

	public static final String ALARM_ALERT_ACTION = "com.chinamobile.cloudapp.alarm.ALARM_ALERT";
	public static final String ALARM_RAW_DATA = "intent.extra.alarm_raw";

	/**
	 * Inserts a new alarm row, fills in alarm.alarmId and schedules the next alert. Returns the
	 * time the alarm fires.
	 */
	public static long addAlarm(Context context, Alarm alarm) {
		ContentValues values = createContentValues(alarm);
		Uri uri = context.getContentResolver().insert(Alarm.AlarmColumns.CONTENT_URI, values);
		alarm.alarmId = (int) ContentUris.parseId(uri);

		long timeInMillis = calculateAlarm(alarm);
		setNextAlert(context);
		return timeInMillis;
	}

	/**
	 * Writes all fields of the alarm to its row and schedules the next alert.
	 */
	public static long updateAlarm(Context context, Alarm alarm) {
		ContentValues values = createContentValues(alarm);
		ContentResolver resolver = context.getContentResolver();
		resolver.update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.alarmId), values, null, null);

		long timeInMillis = calculateAlarm(alarm);
		setNextAlert(context);
		return timeInMillis;
	}

	/** turns an enabled alarm off and a disabled one on */
	public static void toggleAlarm(Context context, int id) {
		Alarm alarm = getAlarm(context.getContentResolver(), id);
		if (alarm != null) {
			enableAlarm(context, id, !alarm.enabled);
		}
	}

	public static void disableAlarm(Context context, int id) {
		enableAlarm(context, id, false);
	}

	public static void enableAlarm(Context context, int id, boolean enabled) {
		Alarm alarm = getAlarm(context.getContentResolver(), id);
		if (alarm == null) {
			return;
		}
		enableAlarmInternal(context, alarm, enabled);
		setNextAlert(context);
	}

	private static void enableAlarmInternal(Context context, Alarm alarm, boolean enabled) {
		ContentValues values = new ContentValues(2);
		values.put(Alarm.AlarmColumns.ENABLED, enabled ? 1 : 0);
		// a one-shot alarm gets its time again when it is switched on
		if (enabled) {
			long time = 0;
			if (alarm.daysOfWeek == null || !alarm.daysOfWeek.isRepeatSet()) {
				time = calculateAlarm(alarm);
			}
			values.put(Alarm.AlarmColumns.ALARM_TIME, time);
		}
		context.getContentResolver().update(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarm.alarmId),
				values, null, null);
	}

	public static Cursor getAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, null, null,
				Alarm.AlarmColumns.DEFAULT_SORT_ORDER);
	}

	private static Cursor getFilteredAlarmsCursor(ContentResolver contentResolver) {
		return contentResolver.query(Alarm.AlarmColumns.CONTENT_URI, Alarm.AlarmColumns.ALARM_QUERY_COLUMNS,
				Alarm.AlarmColumns.ENABLED_SELECTION, null, null);
	}

	/** the alarm with the given id, or null */
	public static Alarm getAlarm(ContentResolver contentResolver, int alarmId) {
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(Alarm.AlarmColumns.CONTENT_URI, alarmId),
				Alarm.AlarmColumns.ALARM_QUERY_COLUMNS, null, null, null);
		Alarm alarm = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				alarm = new Alarm(cursor);
			}
			cursor.close();
		}
		return alarm;
	}

	/**
	 * At start: one-shot alarms whose time passed while nothing could play them are switched off.
	 */
	public static void restoreAlarms(Context context) {
		disableExpiredAlarms(context);
	}

	/** registers the next enabled alarm with the AlarmManager */
	public static void scheduleAlarms(Context context) {
		setNextAlert(context);
	}

	/** after an alarm fired or failed to load: registers the next one */
	public static void rescheduleAlarms(Context context) {
		setNextAlert(context);
	}

	/** switches off the enabled one-shot alarms whose time is in the past */
	public static void disableExpiredAlarms(Context context) {
		Cursor cur = getFilteredAlarmsCursor(context.getContentResolver());
		if (cur == null) {
			return;
		}
		long now = System.currentTimeMillis();
		if (cur.moveToFirst()) {
			do {
				Alarm alarm = new Alarm(cur);
				// A time of 0 means this alarm repeats.
				if (alarm.alarmTime != 0 && alarm.alarmTime < now) {
					AppLog.logDebug("Disabling expired alarm set for " + alarm.hour + ":" + alarm.minutes);
					enableAlarmInternal(context, alarm, false);
				}
			} while (cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * Registers the enabled alarm that fires first, or cancels the registered alert when no alarm
	 * is enabled.
	 */
	public static void setNextAlert(Context context) {
		Alarm alarm = calculateNextAlert(context);
		if (alarm != null) {
			enableAlert(context, alarm, alarm.alarmTime);
		} else {
			disableAlert(context);
		}
	}

	private static Alarm calculateNextAlert(Context context) {
		Alarm alarm = null;
		long minTime = Long.MAX_VALUE;
		long now = System.currentTimeMillis();
		Cursor cursor = getFilteredAlarmsCursor(context.getContentResolver());
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					Alarm a = new Alarm(cursor);
					if (a.alarmTime == 0) {
						a.alarmTime = calculateAlarm(a);
					} else if (a.alarmTime < now) {
						// Expired one-shot alarm, disable it and move along.
						enableAlarmInternal(context, a, false);
						continue;
					}
					if (a.alarmTime < minTime) {
						minTime = a.alarmTime;
						alarm = a;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return alarm;
	}

	private static void enableAlert(Context context, Alarm alarm, long atTimeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = alertIntent(context);
		// The alarm goes as raw bytes: only its id is parcelled, AlarmReceiver reads the rest from
		// the table.
		Parcel out = Parcel.obtain();
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		intent.putExtra(ALARM_RAW_DATA, out.marshall());
		out.recycle();

		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.set(AlarmManager.RTC_WAKEUP, atTimeInMillis, sender);
		AppLog.logDebug("AlarmScheduler2 next alert " + alarm.alarmId + " at " + atTimeInMillis);
	}

	private static void disableAlert(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, alertIntent(context),
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		am.cancel(sender);
	}

	/** the alert broadcast for this app's AlarmReceiver (declared with this action) */
	private static Intent alertIntent(Context context) {
		Intent intent = new Intent(ALARM_ALERT_ACTION);
		intent.setPackage(context.getPackageName());
		return intent;
	}

	private static ContentValues createContentValues(Alarm alarm) {
		ContentValues values = new ContentValues(11);
		// A repeating alarm stores 0; its time is calculated when the next alert is chosen.
		long time = 0;
		if (alarm.daysOfWeek == null || !alarm.daysOfWeek.isRepeatSet()) {
			time = calculateAlarm(alarm);
		}
		values.put(Alarm.AlarmColumns.ENABLED, alarm.enabled ? 1 : 0);
		values.put(Alarm.AlarmColumns.HOUR, alarm.hour);
		values.put(Alarm.AlarmColumns.MINUTES, alarm.minutes);
		values.put(Alarm.AlarmColumns.ALARM_TIME, time);
		values.put(Alarm.AlarmColumns.DAYS_OF_WEEK, alarm.daysOfWeek == null ? 0 : alarm.daysOfWeek.getCoded());
		values.put(Alarm.AlarmColumns.MESSAGE, alarm.label);
		values.put(Alarm.AlarmColumns.ADDRESS, alarm.address);
		values.put(Alarm.AlarmColumns.IHOUR, alarm.endHour);
		values.put(Alarm.AlarmColumns.IMINUTES, alarm.endMinutes);
		values.put(Alarm.AlarmColumns.ENABLED_INTERVAL, alarm.intervalEnabled ? 1 : 0);
		values.put(Alarm.AlarmColumns.ENABLED_RECORD, alarm.recordEnabled ? 1 : 0);
		return values;
	}

	private static long calculateAlarm(Alarm alarm) {
		return calculateAlarm(alarm.hour, alarm.minutes, alarm.daysOfWeek).getTimeInMillis();
	}

	/**
	 * The next time hour:minute falls on one of the days (today counts when the time is still to
	 * come).
	 */
	static Calendar calculateAlarm(int hour, int minute, DaysOfWeek daysOfWeek) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());

		int nowHour = c.get(Calendar.HOUR_OF_DAY);
		int nowMinute = c.get(Calendar.MINUTE);

		// if alarm is behind current time, advance one day
		if (hour < nowHour || hour == nowHour && minute <= nowMinute) {
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);

		int addDays = daysOfWeek == null ? -1 : daysOfWeek.getNextAlarm(c);
		if (addDays > 0) {
			c.add(Calendar.DAY_OF_WEEK, addDays);
		}
		return c;
	}
}
