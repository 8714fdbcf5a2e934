/*
 * Describes a radio or album item as a RadioItemBean with extra string fields, where rtp records
 * which kind it is ("radio" or "album"). The two static converters build one from RadioData or
 * AlbumChaptersListData, filling both the inherited Channel* fields and local copies such as rid
 * and name. convertCollection2RadioData maps it back to RadioData using rid as the id.
 */
package com.chinamobile.cloudapp.bean;

import cn.soltetro.protocol.AlbumChaptersListData;
import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.RadioData;

public class CollectionBean extends RadioItemBean
{
	private static final long serialVersionUID = 1L;
	public String _id = "";
	public String id = "";
	public String rid = "";
	public String rne = "";
	public String rul = "";
	public String rtp = "";// album, radio
	public String act = "";
	public String name = "";
	public String ename = "";
	public String curact = "";
	public String sn = "";
	public String lstact = "";
	public String newest_chap_name  = "";
	public String newest_chap_time  = "";
	public String newest_chap_id = "";

	/**
	 * Uses rid rather than the inherited ChannelID. A RadioLogo ending in "true" also sets
	 * is_getgame_info, and both branches otherwise build the same object. RadioLogo must be
	 * non-null or endsWith throws.
	 */
	public RadioData convertCollection2RadioData()
	{
		RadioData item;
		if (RadioLogo.endsWith("true"))
		{
			item = new RadioData();
			item.id = rid;
			item.name = ChannelName;
			item.url = ChannelAddress;
			item.logo = RadioLogo;
			item.is_getgame_info = true;
		}
		else
		{
			item = new RadioData();
			item.id = rid;
			item.name = ChannelName;
			item.url = ChannelAddress;
			item.logo = RadioLogo;
		}
		return item;
	}

	/**
	 * Copies listBean.url into both url and ChannelAddress, unlike the album converter, which
	 * splits them.
	 */
	public static CollectionBean convertRadio2CollectionBean(RadioData listBean)
	{
		CollectionBean collection = new CollectionBean();
		collection.rtp = "radio";
		collection.ChannelID = listBean.id;
		collection.rid = listBean.id;
		collection.ChannelName = listBean.name;
		collection.name = listBean.name;
		collection.url = listBean.url;
		collection.ChannelAddress = listBean.url;
		collection.RadioLogo = listBean.logo;
		return collection;
	}
	
	/**
	 * ChannelAddress takes album.url while url takes album.details_url. item.album must be
	 * non-null, and Type is set to "album" alongside rtp.
	 */
	public static CollectionBean convertAlbum2CollectionBean(AlbumChaptersListData item)
	{
		CollectionBean collection = new CollectionBean();
		collection.ChannelID = item.album.id;
		collection.rtp = "album";
		collection.rid = item.album.id;
		collection.name = item.album.name;
		collection.ChannelName = item.album.name;
		collection.ChannelAddress = item.album.url;
		collection.url = item.album.details_url;
		collection.RadioLogo = item.album.logo;
		collection.Type = "album";
		collection.author = item.album.author;
		collection.intro = item.album.intro;
		return collection;
	}
}
