package com.chinamobile.cloudapp.alarm;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;

import com.chinamobile.cloudapp.R;

import java.util.Calendar;

/**
 * A scheduled playback: start time, optional stop time, repeat days and the channel address to
 * play.
 */
public final class Alarm implements Parcelable {
	public static class AlarmColumns implements BaseColumns {

		/**
		 * Content URI of the alarm table
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://com.chinamobile.cloudapp/alarm");

		/**
		 * Every COL_ value is the position of its column in ALARM_QUERY_COLUMNS, not the order in
		 * this class. For example, IHOUR is at 8 and ENABLED_RECORD is at 11. Both must change
		 * together.
		 */
		public static final int COL_ID = 0;

		/**
		 * Hour the alarm starts
		 * <P>
		 * Type: INTEGER (hour in 24-hour format)
		 * </P>
		 */
		public static final String HOUR = "hour";
		public static final int COL_HOUR = 1;

		/**
		 * Minute the alarm starts
		 * <P>
		 * Type: INTEGER (minutes)
		 * </P>
		 */
		public static final String MINUTES = "minutes";
		public static final int COL_MINUTES = 2;
		
		/**
		 * Hour playback stops
		 * <P>
		 * Type: INTEGER (hour in 24-hour format)
		 * </P>
		 */
		public static final String IHOUR = "ihour";
		public static final int COL_IHOUR = 8;

		/**
		 * Minute playback stops
		 * <P>
		 * Type: INTEGER (minutes)
		 * </P>
		 */
		public static final String IMINUTES = "iminutes";
		public static final int COL_IMINUTES = 9;

		/**
		 * Days of week coded as integer
		 * <P>
		 * Type: INTEGER (bit field 0x00-0x7F)
		 * </P>
		 */
		public static final String DAYS_OF_WEEK = "daysofweek";
		public static final int COL_DAYS_OF_WEEK = 3;

		/**
		 * Time in epoch form
		 * <P>
		 * Type: INTEGER (long in milliseconds since January 1, 1970 00:00:00.0
		 * UTC)
		 * </P>
		 */
		public static final String ALARM_TIME = "alarmtime";
		public static final int COL_ALARM_TIME = 4;

		/**
		 * True if alarm is active
		 * <P>
		 * Type: BOOLEAN
		 * </P>
		 */
		public static final String ENABLED = "enabled";
		public static final int COL_ENABLED = 5;
		
		
		/**
		 * True if playback is recorded
		 * <P>
		 * Type: BOOLEAN
		 * </P>
		 */
		public static final String ENABLED_RECORD = "enabledrecord";
		public static final int COL_ENABLED_RECORD = 11;
		
		
		/**
		 * True if playback stops at the stop time
		 * <P>
		 * Type: BOOLEAN
		 * </P>
		 */
		public static final String ENABLED_INTERVAL = "enabledinterval";
		public static final int COL_ENABLED_INTERVAL = 10;

		/**
		 * Label of the alarm
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String MESSAGE = "message";
		public static final int COL_MESSAGE = 6;

		/**
		 * Address of the radio channel to play
		 * <P>
		 * Type: STRING
		 * </P>
		 */
		public static final String ADDRESS = "address";
		public static final int COL_ADDRESS = 7;
		
		/**
		 * The default sort order for this table
		 */
		public static final String DEFAULT_SORT_ORDER = HOUR + ", " + MINUTES + " ASC";

		/**
		 * The order here defines the COL_ indices that loadFromCursor reads.
		 */
		static final String[] ALARM_QUERY_COLUMNS = { _ID, HOUR, MINUTES,
				DAYS_OF_WEEK, ALARM_TIME, ENABLED, MESSAGE, ADDRESS, IHOUR, IMINUTES, ENABLED_INTERVAL, ENABLED_RECORD };

		/**
		 * Selects the enabled alarms
		 */
		public static final String ENABLED_SELECTION = ENABLED + "=1";
	}

	public int alarmId;
	public int hour;
	public int minutes;
	public int endHour;
	public int endMinutes;
	public long alarmTime;
	public boolean enabled;
	public boolean intervalEnabled;
	public boolean recordEnabled;
	public DaysOfWeek daysOfWeek;

	public String label;
	public String address;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		// Only the id is parcelled. The Parcel constructor reads it back and reloads the other
		// fields from the database.
		p.writeInt(alarmId);
	}

	/**
	 * Expects a cursor projected with ALARM_QUERY_COLUMNS. Booleans are true only when the stored
	 * value is exactly 1.
	 */
	public void loadFromCursor(Cursor c) {
		enabled = c.getInt(Alarm.AlarmColumns.COL_ENABLED) == 1;
		recordEnabled = c.getInt(Alarm.AlarmColumns.COL_ENABLED_RECORD) == 1;
		intervalEnabled = c.getInt(Alarm.AlarmColumns.COL_ENABLED_INTERVAL) == 1;
		hour = c.getInt(Alarm.AlarmColumns.COL_HOUR);
		minutes = c.getInt(Alarm.AlarmColumns.COL_MINUTES);
		daysOfWeek = new DaysOfWeek(c.getInt(Alarm.AlarmColumns.COL_DAYS_OF_WEEK));
		alarmTime = c.getLong(Alarm.AlarmColumns.COL_ALARM_TIME);
		label = c.getString(Alarm.AlarmColumns.COL_MESSAGE);
		address = c.getString(Alarm.AlarmColumns.COL_ADDRESS);
		endHour = c.getInt(Alarm.AlarmColumns.COL_IHOUR);
		endMinutes = c.getInt(Alarm.AlarmColumns.COL_IMINUTES);
	}

	/**
	 * Constructor for Alarm object
	 * 
	 * @param c
	 *            Cursor object to read Alarm fields from
	 */
	public Alarm(Cursor c) {
		alarmId = c.getInt(Alarm.AlarmColumns.COL_ID);
		loadFromCursor(c);
	}

	/**
	 * Reads the alarm id from the parcel and loads the other fields from the
	 * database
	 * 
	 * @param p
	 */
	public Alarm(Parcel p, Context context) {
		alarmId = p.readInt();
		if (context != null) {
			// Scans all alarms for the matching id. If none matches, or context or cursor is null,
			// every field except alarmId keeps its default, and daysOfWeek stays null.
			Cursor c = AlarmScheduler2.getAlarmsCursor(context.getContentResolver());
			if (c != null) {
				if (c.moveToFirst()) {
					do {
						int id = c.getInt(Alarm.AlarmColumns.COL_ID);
						if(id == alarmId){
							loadFromCursor(c);
							break;
						}
					} while ((c.moveToNext()));
				}
				c.close();
			}
		}
	}

	public Alarm() {
		// An id of -1 marks an alarm built in memory rather than read from a row.
		alarmId = -1;

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		hour = c.get(Calendar.HOUR_OF_DAY);
		minutes = c.get(Calendar.MINUTE);
		daysOfWeek = new DaysOfWeek(0);
		// The stop time starts equal to the start time, both taken from the current clock.
		endHour = c.get(Calendar.HOUR_OF_DAY);
		endMinutes = c.get(Calendar.MINUTE);
	}

	public String getLabel(Context context) {
		// A null or empty label falls back to the default_label resource.
		if (label == null || label.length() == 0) {
			return context.getString(R.string.default_label);
		} else {
			return label;
		}
	}
}
