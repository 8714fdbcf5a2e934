/*
 * Builds the play view of an episode-type item (type code 55) from JSON, and can also be filled
 * directly by the toEpisodeData methods of the other play and list beans. Parsing reads the
 * top-level strings first, then the first element of the episode array into an EpisodeData, then
 * trims the picture list to its first entry for the logo. Last, empty pricing and badge fields are
 * filled from that episode, so the order of these steps matters. isVip and getCorner_sw read the
 * merged values.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.ContentItem;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EpisodePlayData extends GeneralBaseData {

	public String subtitle_lan;
	public String count;
	public String tag;
	public String lead_actor;
	public String pro_type;
	public String pic;
	public String director;
	public String language;
	public String author;
	public String douban_points;
	public String show_time;
	public String imdb_points;
	public String content_type;
	public String english_name;
	public String tn;
	public String pp;
	public String bc;
	public String stn;
	public String sbc;
	public String screen_projection;
	public String points;
	public String lastEpisode;
	public String description;
	/**
	 * Holds only element 0 of the episode array; stays null when the key is missing or JSON null,
	 * the array is empty, or reading it throws.
	 */
	public EpisodeData episodeData;

	private static final long serialVersionUID = 3L;

	public EpisodePlayData() {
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
			this.count = JsonUtils.getString(json, "count");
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
			this.imdb_points = JsonUtils.getString(json, "imdb_points");
			this.content_type = JsonUtils.getString(json, "content_type");
			this.english_name = JsonUtils.getString(json, "english_name");
			this.tn = JsonUtils.getString(json, "tariff_name");
			this.pp = JsonUtils.getString(json, "pp");
			this.bc = JsonUtils.getString(json, "background_colors");
			this.screen_projection = JsonUtils.getString(json, "screen_projection");
			this.stn = JsonUtils.getString(json, "stn");
			this.sbc = JsonUtils.getString(json, "sbc");
			this.lastEpisode = JsonUtils.getString(json, "lastEpisode");
			this.description = JsonUtils.getString(json, "description");
			this.points = JsonUtils.getString(json, "points");

			// isNull is true both for a missing key and for a JSON null, so either case skips the
			// whole episode block.
			if (!json.isNull("episode")) {
				try {
					JSONArray array = json.getJSONArray("episode");
					if (array != null && array.length() > 0) {
						// Further episodes in the array are ignored; only the first one supplies
						// fallback values.
						JSONObject episodeObject = array.getJSONObject(0);
						episodeData = new EpisodeData();
						episodeData.parse(episodeObject);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (pic != null) {
				String tempPic[] = pic.split("\\|");
				if (tempPic.length > 0) {
					pic = tempPic[0];
				}
			}
			logo = pic;

			// Must follow the episode parse: if the top level gives pp "" and the episode gives
			// "1003201", pp becomes "1003201" and isVip returns true. play_count is not read from
			// this object's JSON, so it changes here only when still empty.
			if (null != episodeData) {
				if (TextUtils.isEmpty(pp)) {
					pp = episodeData.pp;
				}
				if (TextUtils.isEmpty(tn)) {
					tn = episodeData.tn;
				}
				if (TextUtils.isEmpty(bc)) {
					bc = episodeData.bc;
				}
				if (TextUtils.isEmpty(stn)) {
					stn = episodeData.stn;
				}
				if (TextUtils.isEmpty(sbc)) {
					sbc = episodeData.sbc;
				}
				if (TextUtils.isEmpty(play_count)) {
					play_count = episodeData.play_count;
				}
			}
		}
		// Called even when json is null, so each parse call logs once.
		printMe();
	}

	private void printMe() {
		AppLog.logDebug("printMe " + this.getClass().getName());
	}

	/**
	 * @return the isVip
	 */
	public boolean isVip() {
		return TextUtils.equals(pp, "1003201");
	}

	/**
	 * @return the Corner_sw
	 */
	public ContentItem getCorner_sw() {
		ContentItem cornerItem = null;
		// Null when tn is empty after the merge; a badge taken from the episode's tn may still
		// lack a colour if bc is empty in both places.
		if (!TextUtils.isEmpty(tn)) {
			cornerItem = new ContentItem();
			cornerItem.text = tn;
			cornerItem.color = bc;
		}
		return cornerItem;
	}

}
