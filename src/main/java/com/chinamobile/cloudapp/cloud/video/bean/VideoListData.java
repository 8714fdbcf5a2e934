/*
 * Parses one entry of a video list and converts it into either a VideoPlayData or an
 * EpisodePlayData for playback. The superclass reads the shared fields, then the picture, pricing
 * code, badge strings and play statistics are read. pp is private, so the two converters are the
 * only way it leaves this object.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class VideoListData extends GeneralBaseData {

	public String tpe = "";

	public String bc;
	public String tn;
	public String sbc;
	public String stn;
	public String play_time;
	public String points;
	public String lastEpisode;
	public String play_count;
	/**
	 * Pricing codes that pp may hold; VideoPlayData.isVip and the other isVip methods compare pp
	 * with the same "1003201" value as PP_TYPE_PRICE.
	 */
	public static final String PP_TYPE_PRICE = "1003201"; // 按次收费
	public static final String PP_TYPE_LIVE = "1003081"; // 直播
	public static final String PP_TYPE_MOBILE = "1003141";// 移动套餐
	public static final String PP_TYPE_FREE = "1003082";// 点播免费

	private String pp = "";
	private static final long serialVersionUID = 3L;

	public VideoListData() {
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			tpe = JsonUtils.getString(json, "tpe");
			// pic is copied to logo whole here, with no split on "|", unlike the play beans.
			logo = JsonUtils.getString(json, "pic");
			pp = JsonUtils.getString(json, "pp");
			// This list reads the short keys tn and bc, where the play beans read tariff_name and
			// background_colors.
			tn = JsonUtils.getString(json, "tn");
			bc = JsonUtils.getString(json, "bc");
			stn = JsonUtils.getString(json, "stn");
			sbc = JsonUtils.getString(json, "sbc");
			play_time = JsonUtils.getString(json, "play_time");
			points = JsonUtils.getString(json, "points");
			lastEpisode = JsonUtils.getString(json, "lastEpisode");
			play_count = JsonUtils.getString(json, "play_count");
		}
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

	/**
	 * Sets type 54 explicitly and copies every list field across, play_time included.
	 */
	public VideoPlayData toVideopPlayData() {
		VideoPlayData data = new VideoPlayData();
		data.type = 54;
		data.logo = logo;
		data.id = id;
		data.name = name;
		data.pp = pp;
		data.bc = bc;
		data.tn = tn;
		data.sbc = sbc;
		data.stn = stn;
		data.play_time = play_time;
		data.points = points;
		data.lastEpisode = lastEpisode;
		data.play_count = play_count;
		return data;
	}

	/**
	 * Copies the same fields as toVideopPlayData except play_time, under type 55.
	 */
	public EpisodePlayData toEpisodeData() {
		EpisodePlayData data = new EpisodePlayData();
		data.type = 55;
		data.logo = logo;
		data.id = id;
		data.name = name;
		data.pp = pp;
		data.bc = bc;
		data.tn = tn;
		data.sbc = sbc;
		data.stn = stn;
		data.points = points;
		data.lastEpisode = lastEpisode;
		data.play_count = play_count;
		return data;
	}

}
