package cn.com.qualezo.sdk.ad.model;

import cn.com.qualezo.sdk.util.DeviceUtils;
import cn.com.qualezo.sdk.util.Logger;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * One material of an ad ("mtr" entry of a JSON ad, or a VAST MediaFile): its type, remote URL,
 * landing URL, size and duration, the event-code to tracking-URL map, and what the SDK fills in
 * while preparing it (local file, html, mraid flag).
 */
public final class AdContent implements Comparable<AdContent> {
	private String type;
	private String url;
	private String clickUrl;
	private String text;
	private int width;
	private int height;
	private int duration;
	private int id;
	private int value;
	private String actionType;
	private HashMap<Integer, List<String>> trackingMap;
	private String html;
	private String localPath;
	private double aspectRatio;
	private boolean mraid;
	private boolean transparent;

	public final String getType() {
		return this.type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getFormat() {
		return this.type;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/** The remote material URL, against which relative links of an html material resolve. */
	public final String getBaseUrl() {
		return this.url;
	}

	public final String getContentUrl() {
		return this.url;
	}

	public final void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public final String getLandingUrl() {
		return this.clickUrl;
	}

	public final String getText() {
		return this.text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getWidth() {
		return this.width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}

	/** Display time in seconds. */
	public final int getDuration() {
		return this.duration;
	}

	public final void setDuration(int duration) {
		this.duration = duration;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final String getActionType() {
		return this.actionType;
	}

	public final String getAction() {
		return this.actionType;
	}

	public final String getActionKey() {
		return this.actionType;
	}

	public final HashMap<Integer, List<String>> getTrackingMap() {
		return this.trackingMap;
	}

	public final void setTrackingMap(HashMap<Integer, List<String>> trackingMap) {
		this.trackingMap = trackingMap;
	}

	public final String getHtml() {
		return this.html;
	}

	public final String getSource() {
		return this.html;
	}

	public final void setHtml(String html) {
		this.html = html;
	}

	/** Path of the downloaded copy of the material. */
	public final String getLocalPath() {
		return this.localPath;
	}

	/** For an html material the downloaded page becomes its html. */
	public final void setLocalPath(String localPath) {
		this.localPath = localPath;
		if ("html".equalsIgnoreCase(this.type) && localPath != null) {
			try {
				FileInputStream in = new FileInputStream(localPath);
				try {
					this.html = DeviceUtils.readString(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				Logger.error("read html material " + localPath + " error " + e.getMessage());
			}
		}
	}

	public final void setAspectRatio(double aspectRatio) {
		this.aspectRatio = aspectRatio;
	}

	public final boolean isMraid() {
		return this.mraid;
	}

	public final void enableMraid() {
		this.mraid = true;
	}

	public final void markAsMraid() {
		this.mraid = true;
	}

	public final boolean isTransparent() {
		return this.transparent;
	}

	/** Materials order by their "value", lowest first; the lowest is the one shown. */
	@Override
	public final int compareTo(AdContent other) {
		return this.value < other.value ? -1 : (this.value == other.value ? 0 : 1);
	}
}
