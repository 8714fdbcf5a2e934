/*
 * Builds a playable video from JSON, with type code 54 for on-demand or 117 for live when built
 * through the boolean constructor. The superclass reads the shared fields, then the descriptive,
 * pricing and badge strings are read and the first bar-separated picture becomes the logo. isVip,
 * getCorner_sw and toEpisodeData all read the parsed values.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.ContentItem;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class VideoPlayData extends GeneralBaseData {

	public String subtitle_lan;
	public String description;
	public String content_cate;
	public String RN;
	public String language;
	public String pic;
	public String drama_type;
	public String price_package;
	public String pro_type;
	public String tn;
	public String screen_projection;
	public String pp;
	public String bc;
	public String stn;
	public String sbc;
	public String play_time;
	public String points;
	public String lastEpisode;
	/**
	 * Set only by the boolean constructor and read by parse to pick the type code.
	 */
	public boolean isLive;

	private static final long serialVersionUID = 2L;

	public VideoPlayData() {
		type = 54;
	}

	/**
	 * The flag must be set here, before parse, because parse consults isLive to choose 117 over
	 * 54.
	 */
	public VideoPlayData(boolean isTime) {
		isLive = isTime;
		type = 117;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			// Reset after super.parse so the base parser cannot leave another code; with isLive
			// true the result is 117, otherwise 54.
			type = 54;
			if (isLive) {
				type = 117;
			}
			this.subtitle_lan = JsonUtils.getString(json, "subtitle_lan");
			this.description = JsonUtils.getString(json, "description");
			this.content_cate = JsonUtils.getString(json, "content_cate");
			this.RN = JsonUtils.getString(json, "RN");
			this.language = JsonUtils.getString(json, "language");
			this.pic = JsonUtils.getString(json, "pic");
			this.drama_type = JsonUtils.getString(json, "drama_type");
			this.price_package = JsonUtils.getString(json, "price_package");
			this.pro_type = JsonUtils.getString(json, "pro_type");
			this.tn = JsonUtils.getString(json, "tariff_name");
			this.screen_projection = JsonUtils.getString(json, "screen_projection");
			this.pp = JsonUtils.getString(json, "pp");
			this.bc = JsonUtils.getString(json, "background_colors");
			this.stn = JsonUtils.getString(json, "stn");
			this.sbc = JsonUtils.getString(json, "sbc");
			this.play_time = JsonUtils.getString(json, "play_time");
			this.points = JsonUtils.getString(json, "points");
			this.lastEpisode = JsonUtils.getString(json, "lastEpisode");
			// "p1.jpg|p2.jpg" gives pic "p1.jpg"; a lone "|" yields an empty array and pic is left
			// as read.
			if (pic != null) {
				String tempPic[] = pic.split("\\|");
				if (tempPic.length > 0) {
					pic = tempPic[0];
				}
			}
			logo = pic;
		}
	}

	/**
	 * @return the isVip
	 */
	public boolean isVip() {
		// True only when pp equals "1003201"; null gives false.
		return TextUtils.equals(pp, "1003201");
	}

	/**
	 * Copies identity, pricing and badge fields but not play_time or the descriptive strings.
	 */
	public EpisodePlayData toEpisodeData() {
		EpisodePlayData data = new EpisodePlayData();
		data.type = 55;
		data.logo = logo;
		data.id = id;
		data.name = name;
		data.pp = pp;
		data.tn = tn;
		data.bc = bc;
		data.stn = stn;
		data.sbc = sbc;
		data.points = points;
		data.lastEpisode = lastEpisode;
		return data;
	}

	/**
	 * @return the Corner_sw
	 */
	public ContentItem getCorner_sw() {
		ContentItem cornerItem = null;
		// Null when tn is null or empty; a non-null badge can still have a null colour when bc is
		// missing.
		if (!TextUtils.isEmpty(tn)) {
			cornerItem = new ContentItem();
			cornerItem.text = tn;
			cornerItem.color = bc;
		}
		return cornerItem;
	}

}
