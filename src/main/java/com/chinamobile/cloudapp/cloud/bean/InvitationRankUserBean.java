package com.chinamobile.cloudapp.cloud.bean;

import java.io.Serializable;

/**
 * 当前用户的邀请排名: the user's name, invited count and rank (0 or less: not ranked).
 */
public class InvitationRankUserBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String name;
	private int count;
	private int ranking;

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

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
}
