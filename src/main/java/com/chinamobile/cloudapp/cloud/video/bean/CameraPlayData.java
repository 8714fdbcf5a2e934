/*
 * Turns one JSON object into a playable item with type code 118, letting the superclass read the
 * shared fields before filling its own strings. After parsing, the first entry of a bar-separated
 * picture list becomes the logo. The tariff name and background colour kept here feed both the
 * corner badge from getCorner_sw and the EpisodePlayData that toEpisodeData builds.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import android.text.TextUtils;

import cn.soltetro.protocol.ContentItem;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.JsonUtils;

import org.json.JSONObject;

public class CameraPlayData extends GeneralBaseData {
	/**
	 * Not touched by parse, so it keeps whatever selection state callers set.
	 */
	public boolean isSelect;
	public String subtitle_lan;
	public String description;
	public String create_time;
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
	public String l_title = "";
	public String l_subtitle = "";

	private static final long serialVersionUID = 2L;

	public CameraPlayData() {
		// parse sets 118 again after super.parse, so the code is 118 whatever the base parser
		// leaves in type.
		type = 118;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void parse(JSONObject json) {
		if (json != null) {
			super.parse(json);
			this.type = 118;
			this.subtitle_lan = JsonUtils.getString(json, "subtitle_lan");
			this.description = JsonUtils.getString(json, "description");
			this.create_time = JsonUtils.getString(json, "create_time");
			this.content_cate = JsonUtils.getString(json, "content_cate");
			this.RN = JsonUtils.getString(json, "RN");
			this.language = JsonUtils.getString(json, "language");
			this.pic = JsonUtils.getString(json, "pic");
			this.drama_type = JsonUtils.getString(json, "drama_type");
			this.price_package = JsonUtils.getString(json, "price_package");
			this.pro_type = JsonUtils.getString(json, "pro_type");
			// Read from the tariff_name key; getCorner_sw shows it as the badge text.
			this.tn = JsonUtils.getString(json, "tariff_name");
			this.screen_projection = JsonUtils.getString(json, "screen_projection");
			this.pp = JsonUtils.getString(json, "pp");
			this.bc = JsonUtils.getString(json, "background_colors");

			// "a.jpg|b.jpg" leaves pic as "a.jpg"; a lone "|" splits to an empty array, so the
			// length check keeps pic unchanged.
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
		// True only when pp equals "1003201", the same code VideoListData names PP_TYPE_PRICE; a
		// null pp gives false.
		return TextUtils.equals(pp, "1003201");
	}

	public EpisodePlayData toEpisodeData() {
		EpisodePlayData data = new EpisodePlayData();
		data.type = 55;
		data.logo = logo;
		data.id = id;
		data.name = name;
		data.pp = pp;
		data.tn = tn;
		data.bc = bc;
		return data;
	}

	/**
	 * @return the Corner_sw
	 */
	public ContentItem getCorner_sw() {
		ContentItem cornerItem = null;
		// Returns null when tn is null or empty; otherwise bc may still be null, giving a badge
		// with no colour.
		if (!TextUtils.isEmpty(tn)) {
			cornerItem = new ContentItem();
			cornerItem.text = tn;
			cornerItem.color = bc;
		}
		return cornerItem;
	}

}
