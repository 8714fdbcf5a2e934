/*
 * Holds one playback session's fields; PlayerLog persists all of them except lastTickTime.
 */
package com.lanvezo.app.tracker;

public final class TrackerInfo
{
	public String		url;
	public int			startPosition;
	public int			watchTime;
	public int			stallCount;
	public long			lastTickTime;
	public int			segments;

	public String		sessionId;
}
