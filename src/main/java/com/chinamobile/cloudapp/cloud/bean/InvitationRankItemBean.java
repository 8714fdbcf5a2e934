package com.chinamobile.cloudapp.cloud.bean;

import java.io.Serializable;

/**
 * 邀请排行榜一项: a user (phone number) and how many friends they invited.
 */
public class InvitationRankItemBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int count;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
