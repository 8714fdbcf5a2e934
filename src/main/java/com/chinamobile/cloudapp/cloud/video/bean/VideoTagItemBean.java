package com.chinamobile.cloudapp.cloud.video.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category of VideoTagBean: its name, the keyword column its tags filter, and its tags.
 */
public class VideoTagItemBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String cate_name;
	private String column;
	private List<VideoTagList2ItemBean> tagList2 = new ArrayList<VideoTagList2ItemBean>();

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}

	public String getColumn() {
		return column;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public List<VideoTagList2ItemBean> getTagList2() {
		return tagList2;
	}

	public void setTagList2(List<VideoTagList2ItemBean> tagList2) {
		this.tagList2 = tagList2;
	}
}
