package cn.com.qualezo.sdk.ad.model;

/**
 * VAST linear Tracking event names, as written in the event attribute.
 */
public enum TrackingEvent {
	creativeView,
	start,
	firstQuartile,
	midpoint,
	thirdQuartile,
	complete,
	closeLinear
}
