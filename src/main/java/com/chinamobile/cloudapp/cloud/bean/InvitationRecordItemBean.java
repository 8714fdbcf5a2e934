/*
 * One serializable record entry holding four strings (flow, invited, name, time) and an integer
 * user type. Each field has a plain setter and getter that store and return the value unchanged.
 */
package com.chinamobile.cloudapp.cloud.bean;

import java.io.Serializable;

public class InvitationRecordItemBean implements Serializable{


	private static final long serialVersionUID = 1L;
	private String flow;
	private String invited;
	private String name;
	private String time;

	/**
	 * Primitive int, so a record whose type was never set reads as 0 rather than null.
	 */
	private int user_type;

	public void setFlow(String flow) {
		this.flow = flow;
	}
	public String getFlow() {
		return flow;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}
	public String getInvited() {
		return invited;
	}

	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}

	public void setTime(String time) {
		this.time = time;
	}
	public String getTime() {
		return time;
	}

	public void setUser_type(int user_type) {
		this.user_type = user_type;
	}
	public int getUser_type() {
		return user_type;
	}


}
