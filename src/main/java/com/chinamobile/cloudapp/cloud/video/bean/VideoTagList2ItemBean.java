package com.chinamobile.cloudapp.cloud.video.bean;

import java.io.Serializable;

/**
 * One tag of a category row: text is shown, value goes into the list request's keyword.
 */
public class VideoTagList2ItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private String value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
