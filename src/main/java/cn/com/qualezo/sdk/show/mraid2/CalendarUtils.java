/*
 * Opens the system calendar's insert or edit screen, prefilled with an event built from string
 * fields, with start and end parsed as yyyy-MM-dd HH:mm:ss in the default time zone.
 */
package cn.com.qualezo.sdk.show.mraid2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import cn.com.qualezo.sdk.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * 提供添加日历日程事件方法
 */
public final class CalendarUtils {
	/**
	 * Synchronized so that only one event intent is built at a time; every failure is logged and
	 * nothing is thrown.
	 */
	public static synchronized void addCalendarEvent(final Context context, final String summary,
			String description, final String location,
            final String start, final String end, String allDay, final String rrule) {
		try {
			// Both times fall back to now. Both are assigned only after both strings parse, so if
			// start parses and end does not, both stay at now.
			long startMils = new Date().getTime();
			long endMils = new Date().getTime();

			try {
				String patten = "yyyy-MM-dd HH:mm:ss";
				SimpleDateFormat startFormat = new SimpleDateFormat(patten);
				SimpleDateFormat endFormat = new SimpleDateFormat(patten);
				Date startDate = startFormat.parse(start);
				Date endDate = endFormat.parse(end);
				GregorianCalendar startCal = new GregorianCalendar();
				startCal.setTime(startDate);
				startMils = startCal.getTimeInMillis();

				GregorianCalendar endCal = new GregorianCalendar();
				endCal.setTime(endDate);
				endMils = endCal.getTimeInMillis();

			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent calIntent = null;
			// true only for "true" in any case; null, "1" or "yes" give false.
			boolean b_allDay = Boolean.parseBoolean(allDay);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				calIntent = new Intent(Intent.ACTION_INSERT);
				// When no activity handles ACTION_INSERT, the code falls back to ACTION_EDIT.
				if(context.getPackageManager().queryIntentActivities(calIntent, 32).size() == 0)
				{
					Logger.error("addcalendar SDK_INT>4.0 没找到ACTION_INSERT 使用 ACTION_EDIT");
					calIntent = new Intent(Intent.ACTION_EDIT);
				}
			}
			else {
				calIntent = new Intent(Intent.ACTION_EDIT);
			}
			
			calIntent.setType("vnd.android.cursor.item/event");
			calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMils)
					.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMils)
					.putExtra(Events.ALL_DAY, b_allDay)
					.putExtra(Events.TITLE, summary)
					.putExtra(Events.DESCRIPTION, description)
					.putExtra(Events.EVENT_LOCATION, location)
					.putExtra(Events.RRULE, rrule.toString());

			context.startActivity(calIntent);
		} catch (Exception e) {
			Logger.error(e.getMessage());
		}
	}
}
