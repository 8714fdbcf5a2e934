package cn.com.qualezo.sdk.ad.model;

import java.util.HashMap;
import java.util.List;

/**
 * One ad of a response ("adpod" entry, or a VAST Ad): type, click target and action, layout,
 * location, its materials and the event-code to tracking-URL map; the controller adds the slot and
 * device ids.
 */
public final class AdData {
	/** Platform of the SDK's own JSON ads. */
	public static final String PLATFORM_MPLUS = "mplus";
	/** Platform of ads read from VAST XML. */
	public static final String PLATFORM_VAST = "vast";

	private String type;
	private String reset;
	private String clickUrl;
	private int clickAction;
	private String action;
	private String buttonUrl;
	private String layout;
	private boolean outside;
	private String duration;
	private String latitude;
	private String longitude;
	private String distance;
	private String x;
	private String y;
	private String width;
	private String height;
	private String platform = PLATFORM_MPLUS;
	private String preload;
	private String slotId;
	private String deviceId;
	private String mpp;
	private String mid;
	private String cid;
	private String aid;
	private String guid;
	private String pad;
	private String params;
	private String marginLeft;
	private String marginTop;
	private String marginRight;
	private String marginBottom;
	private List<AdContent> contents;
	private HashMap<Integer, List<String>> trackingMap;

	public final void setType(String type) {
		this.type = type;
	}

	public final void setReset(String reset) {
		this.reset = reset;
	}

	public final String getClickUrl() {
		return this.clickUrl;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final void setClickAction(int clickAction) {
		this.clickAction = clickAction;
	}

	/** Name of the click action (an AdAction name), or null. */
	public final String getAction() {
		return this.action;
	}

	public final String getActionConfig() {
		return this.action;
	}

	public final void setButtonUrl(String buttonUrl) {
		this.buttonUrl = buttonUrl;
	}

	public final void setLayout(String layout) {
		this.layout = layout;
	}

	public final void setOutside() {
		this.outside = true;
	}

	/** Marks the ad as read from VAST XML. */
	public final void setVast() {
		this.platform = PLATFORM_VAST;
	}

	public final String getPlatform() {
		return this.platform;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	public final String getLatitude() {
		return this.latitude;
	}

	public final String getLat() {
		return this.latitude;
	}

	public final void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public final String getLongitude() {
		return this.longitude;
	}

	public final String getLng() {
		return this.longitude;
	}

	public final void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public final String getDistance() {
		return this.distance;
	}

	public final String getDfn() {
		return this.distance;
	}

	public final void setDistance(String distance) {
		this.distance = distance;
	}

	public final void setX(String x) {
		this.x = x;
	}

	public final void setY(String y) {
		this.y = y;
	}

	public final void setWidth(String width) {
		this.width = width;
	}

	public final void setHeight(String height) {
		this.height = height;
	}

	public final String getPreload() {
		return this.preload;
	}

	public final void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final String getMpp() {
		return this.mpp;
	}

	public final String getMid() {
		return this.mid;
	}

	public final String getCid() {
		return this.cid;
	}

	public final String getAid() {
		return this.aid;
	}

	public final String getGuid() {
		return this.guid;
	}

	public final String getPad() {
		return this.pad;
	}

	/** Query string the download-completed report is built on. */
	public final String getParams() {
		return this.params;
	}

	public final String getMarginLeft() {
		return this.marginLeft;
	}

	public final String getMarginTop() {
		return this.marginTop;
	}

	public final String getMarginRight() {
		return this.marginRight;
	}

	public final String getMarginBottom() {
		return this.marginBottom;
	}

	public final List<AdContent> getContents() {
		return this.contents;
	}

	public final List<AdContent> getMaterials() {
		return this.contents;
	}

	public final List<AdContent> getAdSizes() {
		return this.contents;
	}

	public final List<AdContent> getAdInfoList() {
		return this.contents;
	}

	public final List<AdContent> getCreatives() {
		return this.contents;
	}

	public final void setContents(List<AdContent> contents) {
		this.contents = contents;
	}

	public final HashMap<Integer, List<String>> getTrackingMap() {
		return this.trackingMap;
	}

	public final void setTrackingMap(HashMap<Integer, List<String>> trackingMap) {
		this.trackingMap = trackingMap;
	}
}
