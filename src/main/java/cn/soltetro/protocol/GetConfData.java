/*
 * Holds the server configuration as plain strings. parse copies each value from one JSON object,
 * reading for every field the key with the same name. It leaves all fields untouched when given
 * null. Because the class is Serializable, an instance can be written out and read back whole, so
 * the field set and serialVersionUID together define that stored form.
 */
package cn.soltetro.protocol;

import cn.soltetro.utils.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class GetConfData implements Serializable {

	/**
	 * Java serialization checks this value, so changing it makes instances serialized earlier fail
	 * to load.
	 */
	private static final long serialVersionUID = 0x2L;
	/**
	 * Every field is a public String with no default, so each one is null until parse assigns it.
	 */
	public String fullhotshow;
	public String showbaidu;
	public String app_level;
	public String hotshow;
	public String showadmob;
	/**
	 * Not marked transient, so this value, like sinakey and tencentkey, is written out whenever
	 * the object is serialized.
	 */
	public String unicom_password;
	public String hotsearch;
	public String category_root;
	public String unicom_user;
	public String sond_box;
	public String unicom_bid;
	public String shareurl;
	public String share_title;
	public String share_sub_title;
	public String welcome;
	public String wooboo;
	public String showadview;
	public String regurl;
	public String chatroom_user_info;
	public String unicom_proxy_host;
	public String myactiv;
	public String url;
	public String fullrecommend;
	public String albumtype;
	public String faq_pages;
	public String fullchannel;
	public String discussurl;
	public String localarea;
	/**
	 * Ports are kept as text here and in unicom_proxy_port_tcp, so any caller needing a number has
	 * to convert it.
	 */
	public String unicom_proxy_port_http;
	public String fullaodchannel;
	public String list_active;
	public String fullarea;
	public String mycomm;
	public String my_community;
	public String sinaredirect;
	public String recommend;
	public String showwooboo;
	public String play_pages;
	public String area;
	public String fullchannelCT;
	public String post_info;
	public String showyoumi;
	public String aodchannel;
	public String tencentredirect;
	public String logo;
	public String create_community;
	public String tencentkey;
	public String unicom_order_domain;
	public String showsuteng;
	public String community;
	public String unicom_proxy_port_tcp;
	public String sinakey;
	public String channelCT;
	public String recommend_page_list;
	public String fullalbumtype;
	public String deny_download;
	public String loginurl;
	public String channel;
	/**
	 * Copied from the key of the same name like every other field; no conversion or check happens
	 * in this class.
	 */
	public String soltetro_room_id;
	public String shake_url;
	public String vote_url;
	public String radio_share;
	public String fullapk;
	/**
	 * Even values that read like switches, such as force, deny_download and the show-prefixed
	 * fields, stay strings; any interpretation happens in callers.
	 */
	public String force;
	public String share_video_url;
	public String share_audio_url;
	public String summary;
	public String update_context;
	public String invitation_rulers;
	public String invitation_share;
	public String video_wait_msg;
	public String user_talk;

	/**
	 * Each assignment overwrites its field, so a reused instance takes the new values; what a
	 * missing key yields is up to JsonUtils.getString.
	 */
	public void parse(JSONObject temp) {
		// A null object skips every assignment, so a fresh instance keeps all fields null.
		if (temp != null) {
			// Every key string matches its field name exactly, e.g. "fullhotshow" fills
			// fullhotshow; the key strings, not the field names, decide what is read, so renaming
			// a field alone leaves the keys as they are.
			fullhotshow = JsonUtils.getString(temp, "fullhotshow");
			showbaidu = JsonUtils.getString(temp, "showbaidu");
			app_level = JsonUtils.getString(temp, "app_level");
			hotshow = JsonUtils.getString(temp, "hotshow");
			showadmob = JsonUtils.getString(temp, "showadmob");
			unicom_password = JsonUtils.getString(temp, "unicom_password");
			hotsearch = JsonUtils.getString(temp, "hotsearch");
			category_root = JsonUtils.getString(temp, "category_root");
			unicom_user = JsonUtils.getString(temp, "unicom_user");
			sond_box = JsonUtils.getString(temp, "sond_box");
			unicom_bid = JsonUtils.getString(temp, "unicom_bid");
			shareurl = JsonUtils.getString(temp, "shareurl");
			share_title = JsonUtils.getString(temp, "share_title");
			// The key is share_sub_title, the same as the field, like its neighbours.
			share_sub_title =JsonUtils.getString(temp, "share_sub_title");
			welcome = JsonUtils.getString(temp, "welcome");
			wooboo = JsonUtils.getString(temp, "wooboo");
			showadview = JsonUtils.getString(temp, "showadview");
			regurl = JsonUtils.getString(temp, "regurl");
			chatroom_user_info = JsonUtils.getString(temp, "chatroom_user_info");
			unicom_proxy_host = JsonUtils.getString(temp, "unicom_proxy_host");
			myactiv = JsonUtils.getString(temp, "myactiv");
			url = JsonUtils.getString(temp, "url");
			fullrecommend = JsonUtils.getString(temp, "fullrecommend");
			albumtype = JsonUtils.getString(temp, "albumtype");
			faq_pages = JsonUtils.getString(temp, "faq_pages");
			fullchannel = JsonUtils.getString(temp, "fullchannel");
			discussurl = JsonUtils.getString(temp, "discussurl");
			localarea = JsonUtils.getString(temp, "localarea");
			unicom_proxy_port_http = JsonUtils.getString(temp, "unicom_proxy_port_http");
			fullaodchannel = JsonUtils.getString(temp, "fullaodchannel");
			list_active = JsonUtils.getString(temp, "list_active");
			fullarea = JsonUtils.getString(temp, "fullarea");
			mycomm = JsonUtils.getString(temp, "mycomm");
			my_community = JsonUtils.getString(temp, "my_community");
			sinaredirect = JsonUtils.getString(temp, "sinaredirect");
			recommend = JsonUtils.getString(temp, "recommend");
			showwooboo = JsonUtils.getString(temp, "showwooboo");
			play_pages = JsonUtils.getString(temp, "play_pages");
			area = JsonUtils.getString(temp, "area");
			fullchannelCT = JsonUtils.getString(temp, "fullchannelCT");
			post_info = JsonUtils.getString(temp, "post_info");
			showyoumi = JsonUtils.getString(temp, "showyoumi");
			aodchannel = JsonUtils.getString(temp, "aodchannel");
			tencentredirect = JsonUtils.getString(temp, "tencentredirect");
			logo = JsonUtils.getString(temp, "logo");
			create_community = JsonUtils.getString(temp, "create_community");
			tencentkey = JsonUtils.getString(temp, "tencentkey");
			unicom_order_domain = JsonUtils.getString(temp, "unicom_order_domain");
			showsuteng = JsonUtils.getString(temp, "showsuteng");
			community = JsonUtils.getString(temp, "community");
			unicom_proxy_port_tcp = JsonUtils.getString(temp, "unicom_proxy_port_tcp");
			sinakey = JsonUtils.getString(temp, "sinakey");
			channelCT = JsonUtils.getString(temp, "channelCT");
			recommend_page_list = JsonUtils.getString(temp, "recommend_page_list");
			fullalbumtype = JsonUtils.getString(temp, "fullalbumtype");
			deny_download = JsonUtils.getString(temp, "deny_download");
			loginurl = JsonUtils.getString(temp, "loginurl");
			channel = JsonUtils.getString(temp, "channel");
			soltetro_room_id = JsonUtils.getString(temp, "soltetro_room_id");
			shake_url = JsonUtils.getString(temp, "shake_url");
			vote_url = JsonUtils.getString(temp, "vote_url");
			radio_share = JsonUtils.getString(temp, "radio_share");
			fullapk = JsonUtils.getString(temp, "fullapk");
			force = JsonUtils.getString(temp, "force");
			share_video_url = JsonUtils.getString(temp, "share_video_url");
			share_audio_url = JsonUtils.getString(temp, "share_audio_url");
			summary = JsonUtils.getString(temp, "summary");
			update_context = JsonUtils.getString(temp, "update_context");
			invitation_rulers = JsonUtils.getString(temp, "invitation_rulers");
			invitation_share = JsonUtils.getString(temp, "invitation_share");
			video_wait_msg = JsonUtils.getString(temp, "video_wait_msg");
			// The last read; nothing follows, so the order of these lines has no effect on the
			// result.
			user_talk = JsonUtils.getString(temp, "user_talk");
		}
	}
}
