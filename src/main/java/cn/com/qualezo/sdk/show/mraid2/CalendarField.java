/*
 * Names the calendar event fields: description, location, summary, start and end.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * 日历字段
 */
public enum CalendarField {
	description,
	location,
	summary,
	start,
	end,
}
