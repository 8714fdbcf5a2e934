/*
 * Holds one string and two long values in package-visible fields, with no behaviour of its own.
 */
package com.lanvezo.app.analytics;

public final class SegmentRecord {
	String text;
	long sizeBytes;
	long timeMillis;
}
