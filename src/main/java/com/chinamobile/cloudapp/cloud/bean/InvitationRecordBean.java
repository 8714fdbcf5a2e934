/*
 * Serializable container pairing one InvitationRecordUserBean with a list of
 * InvitationRecordItemBean details. The setters store references directly and the getters return
 * them, with no copying or null handling.
 */
package com.chinamobile.cloudapp.cloud.bean;

import java.io.Serializable;
import java.util.List;

public class InvitationRecordBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private InvitationRecordUserBean user_info ;
	private List<InvitationRecordItemBean> details ;

	public InvitationRecordUserBean getUser_info() {
		return user_info;
	}
	public void setUser_info(InvitationRecordUserBean user_info) {
		this.user_info = user_info;
	}

	public void setDetails(List<InvitationRecordItemBean> details) {
		this.details = details;
	}
	public List<InvitationRecordItemBean> getDetails() {
		return details;
	}

}
