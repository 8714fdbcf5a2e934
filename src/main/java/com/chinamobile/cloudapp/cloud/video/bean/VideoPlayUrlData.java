/*
 * Serializable carrier for everything needed to start playback: the play URL, seek position,
 * resource id, definition, preview value, three result-style codes, the live-back flag and an SDK
 * key. Each field is read and written only through its own accessor pair.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import java.io.Serializable;

public class VideoPlayUrlData implements Serializable {

	private String playseek;
	private String playurl;
	private String resourceId;
	private String definition;
	private String preview;
	private String resultCode;
	private String usageCode;
	private String returnCode;
	/**
	 * Starts false until setIsLiveBack is called; the string fields start null.
	 */
	private boolean isLiveBack;
	private String sdkkey;
	private static final long serialVersionUID = 1L;

	/**
	 * Accessors come in get and set pairs with no checks, so null values pass through unchanged.
	 */
	public String getSdkkey() {
		return sdkkey;
	}

	public void setSdkkey(String sdkkey) {
		this.sdkkey = sdkkey;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getPlayurl() {
		return this.playurl;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceId() {
		return this.resourceId;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getDefinition() {
		return this.definition;
	}

	public void setPreview(String preview) {
		this.preview = preview;
	}

	public String getPreview() {
		return this.preview;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultCode() {
		return this.resultCode;
	}

	public void setUsageCode(String usageCode) {
		this.usageCode = usageCode;
	}

	public String getUsageCode() {
		return this.usageCode;
	}

	public void setReturnCode(String returnCode) {
		this.returnCode = returnCode;
	}

	public String getReturnCode() {
		return this.returnCode;
	}

	public void setIsLiveBack(boolean isLiveBack) {
		this.isLiveBack = isLiveBack;
	}

	public boolean getIsLiveBack() {
		return this.isLiveBack;
	}

	public void setPlayseek(String playseek) {
		this.playseek = playseek;
	}

	public String getPlayseek() {
		return this.playseek;
	}
}
