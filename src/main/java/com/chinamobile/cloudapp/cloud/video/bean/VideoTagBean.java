package com.chinamobile.cloudapp.cloud.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable holder for a list of tag categories, starting as an empty ArrayList; setCategory
 * replaces the list outright and accepts null.
 */
public class VideoTagBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<VideoTagItemBean> category = new ArrayList<VideoTagItemBean>();

	public void setCategory(List<VideoTagItemBean> category) {
		this.category = category;
	}

	public List<VideoTagItemBean> getCategory() {
		return category;
	}
}
