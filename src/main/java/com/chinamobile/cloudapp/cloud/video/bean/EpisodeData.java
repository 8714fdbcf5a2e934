/*
 * Holds one episode parsed from JSON under type code 55, reading the shared fields through the
 * superclass and then its own descriptive, pricing and play-count strings. Its first bar-separated
 * picture becomes the logo. EpisodePlayData parses the first element of its episode array into one
 * of these and copies pp, tn, bc, stn, sbc and play_count from it when its own values are empty.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class EpisodeData extends GeneralBaseData {
	public String subtitle_lan;
	public String tag;
	public String lead_actor;
	public String pro_type;
	public String pic;
	public String director;
	public String language;
	public String author;
	public String create_time;
	public String douban_points;
	public String show_time;
	public String description;
	public String content_type;
	public String english_name;
	public String pp;
	public String tn;
	public String bc;
	public String stn;
	public String sbc;
	public String play_time;
	public String play_count;

	private static final long serialVersionUID = 3L;

	public EpisodeData() {
		// parse sets 55 again after super.parse, so a parsed episode keeps this code whatever the
		// base parser writes.
		type = 55;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			this.type = 55;
			this.subtitle_lan = JsonUtils.getString(json, "subtitle_lan");
			this.tag = JsonUtils.getString(json, "tag");
			this.lead_actor = JsonUtils.getString(json, "lead_actor");
			this.pro_type = JsonUtils.getString(json, "pro_type");
			this.pic = JsonUtils.getString(json, "pic");
			this.director = JsonUtils.getString(json, "director");
			this.language = JsonUtils.getString(json, "language");
			this.author = JsonUtils.getString(json, "author");
			this.create_time = JsonUtils.getString(json, "create_time");
			this.douban_points = JsonUtils.getString(json, "douban_points");
			this.show_time = JsonUtils.getString(json, "show_time");
			this.description = JsonUtils.getString(json, "description");
			this.content_type = JsonUtils.getString(json, "content_type");
			this.english_name = JsonUtils.getString(json, "english_name");
			this.pp = JsonUtils.getString(json, "pp");
			// tn and bc come from the tariff_name and background_colors keys, while stn and sbc
			// are read under their own short keys.
			this.tn = JsonUtils.getString(json, "tariff_name");
			this.bc = JsonUtils.getString(json, "background_colors");
			this.stn = JsonUtils.getString(json, "stn");
			this.sbc = JsonUtils.getString(json, "sbc");
			this.play_time = JsonUtils.getString(json, "play_time");
			this.play_count = JsonUtils.getString(json, "play_count");

			// For "x.png|y.png" pic becomes "x.png"; a lone "|" splits to an empty array and pic
			// stays as read.
			if (pic != null) {
				String tempPic[] = pic.split("\\|");
				if (tempPic.length > 0) {
					pic = tempPic[0];
				}
			}
			logo = pic;
		}

		// Runs even when json is null, so every parse call writes the class name to the debug log.
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

	/**
	 * @return the isVip
	 */
	public boolean isVip() {
		// True only when pp equals "1003201"; null or any other value gives false.
		return TextUtils.equals(pp, "1003201");
	}

}
