/*
 * Serializable holder for invitation details: a description, an integer status, a flow string and
 * two URL strings, each stored and returned unchanged through its setter and getter. An unset
 * status reads as 0.
 */
package com.chinamobile.cloudapp.cloud.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class InvitationInfoBean implements Serializable{

	private static final long serialVersionUID = 1L;
	private String desc ;
	private int status;
	private String flow;
	/**
	 * The annotation binds this field to the JSON key "QRUrl" exactly, whatever the field's own
	 * spelling.
	 */
	@JSONField(name = "QRUrl")
	private String qRUrl;
	
	/**
	 * Bound to the JSON key "DZPUrl" in the same way as the field above.
	 */
	@JSONField(name = "DZPUrl")
	private String dZPUrl;
	public void setQRUrl(String qRUrl) {
		this.qRUrl = qRUrl;
	}
	public String getQRUrl() {
		return qRUrl;
	}

	public void setDZPUrl(String dZPUrl) {
		this.dZPUrl = dZPUrl;
	}
	public String getDZPUrl() {
		return dZPUrl;
	}

	public void setFlow(String flow) {
		this.flow = flow;
	}
	public String getFlow() {
		return flow;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDesc() {
		return desc;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}

}
