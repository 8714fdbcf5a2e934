package com.chinamobile.cloudapp.cloud.bean;

import java.io.Serializable;

/**
 * 当前用户的邀请记录汇总: how many friends the user invited.
 */
public class InvitationRecordUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
