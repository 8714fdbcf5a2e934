/*
 * Serializable container pairing one InvitationRankUserBean with a list of InvitationRankItemBean
 * entries. The setters store the given references and the getters return them with no copying or
 * null checks.
 */
package com.chinamobile.cloudapp.cloud.bean;

import java.io.Serializable;
import java.util.List;

public class InvitationRankBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private InvitationRankUserBean user_ranking ;
	private List<InvitationRankItemBean> rankings;
	
	public InvitationRankUserBean getUser_ranking() {
		return user_ranking;
	}
	public void setUser_ranking(InvitationRankUserBean user_ranking) {
		this.user_ranking = user_ranking;
	}

	public void setRankings(List<InvitationRankItemBean> rankings) {
		this.rankings = rankings;
	}
	public List<InvitationRankItemBean> getRankings() {
		return rankings;
	}

}
