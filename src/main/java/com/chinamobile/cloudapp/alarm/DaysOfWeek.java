package com.chinamobile.cloudapp.alarm;

import java.util.Calendar;

/**
 * Days of week code as a single int: bit 0 is Monday ... bit 6 is Sunday. No bit set, or a negative
 * code (AlarmScheduler's -1000), means the alarm fires once.
 */
public final class DaysOfWeek {

	private int mDays;

	public DaysOfWeek(int days) {
		mDays = days;
	}

	private boolean isSet(int day) {
		return ((mDays & (1 << day)) > 0);
	}

	public int getCoded() {
		return mDays;
	}

	public boolean isRepeatSet() {
		return mDays > 0;
	}

	/**
	 * Returns the number of days from the day of c until the next day set in this code (0 when the
	 * day of c is set), or -1 when no day is set.
	 */
	public int getNextAlarm(Calendar c) {
		if (mDays <= 0) {
			return -1;
		}
		// Calendar counts Sunday as 1; this code counts Monday as 0
		int today = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;

		int day;
		int dayCount = 0;
		for (; dayCount < 7; dayCount++) {
			day = (today + dayCount) % 7;
			if (isSet(day)) {
				break;
			}
		}
		return dayCount < 7 ? dayCount : -1;
	}
}
