package com.chinamobile.cloudapp.cloud.bean;

import cn.soltetro.protocol.Action;

import java.io.Serializable;

/**
 * 推荐页标签: a tab's title and the action that picks its page.
 */
public class RecomTagBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String title;
	private Action action;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
