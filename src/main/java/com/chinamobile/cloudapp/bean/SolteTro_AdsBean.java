package com.chinamobile.cloudapp.bean;

import java.io.Serializable;

/**
 * Ad slot fields. String fields start as empty strings, not null, and js_count starts at 5 checks.
 */
public class SolteTro_AdsBean implements Serializable
{
	private static final long serialVersionUID = 3L;
	public String ad_url = "";// 广告 link 地址
	public String ad_action = "";// 广告位 action
	public String duration = "";// 广告时长
	public String js_type = "";// JS 代码类型
	public String js_url = "";// JS 代码地址
	public int js_count = 5;// JS 代码监测次数
	public String js_track_url = "";// JS 上报监测 URL 地址
	public String ad_ua = "";
	public String open_pic = "";
	public String js_popup = "";
	public int index = 0;
}
