/*
 * Generic list item for radio channels, programmes, DJ details, ads and albums, holding mostly
 * string fields that default to empty. Its converters carry only four values (id, name, address,
 * logo) to and from the RadioData and AlbumData protocol objects, and every other field is left
 * out. As a GeneralBaseData it returns a null key, and its click handler does nothing.
 */
package com.chinamobile.cloudapp.bean;

import android.view.View;

import cn.soltetro.protocol.AlbumData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.protocol.RadioData;

public class RadioItemBean extends GeneralBaseData
{
	private static final long serialVersionUID = 1L;

	/**
	 * Becomes the id in RadioData and AlbumData conversions and is read back from RadioData.id.
	 */
	public String ChannelID = ""; // 频道ID（唯一标识）
	public String ChannelName = ""; // 电台中文名称
	public String ChannelEnName = ""; // 电台英文名称
	public String ChannelContent = ""; // 电台节目
	public String ChannelAreas = ""; // 电台地区
	public String ChannelAddress = ""; // 电台地址
	public String ChannelType = ""; // 电台类型MP3 AAC等
	public String ChannelHeat = ""; // 该频道的热度
	public String ChannelDesc = ""; // 电台描述
	public String ChannelSampleRate = ""; // 电台采样率
	public String ChannelBitRate = ""; // 电台码率
	public String ChannelAreasNew = ""; // ChannelAreas更加深入的细化分类
	public String ChannelSubName = "";
	public String ChannelAvailable = "";// 该电台是否进入正常轮询的标记
	public String FMChannelName = "";// FM中文名称
	/*=========================================================
	 * 节目内容
	 *=========================================================*/
	public String RadioLogo = "";  // LOGO 标识
	/**
	 * CollectionBean's album converter sets this to "album"; the converters here leave it
	 * untouched.
	 */
	public String Type = "";
	public String ProgrammeID = "";
	public String ProgrammeName = "";// 节目名称
	public String ProgrammeEname = "";// 节目英文名称
	public String ProgrammeStartTime = "";// 节目开始时间
	public String ProgrammeEndTime = "";	// 节目结束时间
	public String CurrentDate = "";//当前系统时间
	/*=========================================================
	 * 节目DJ内容
	 *=========================================================*/
	public String program_intro = "";//节目介绍
	public String dj_photo = "";//DJ图片
	public String dj_intro = "";//DJ简介
	public String dj_name = "";//DJ名字
	public String dj_id = "";// dj id
	public String RadioNum = "";
	/*=========================================================
	 * 热门搜索的类型
	 *=========================================================*/
	public String show_type = "";
	/*=========================================================
	 *广告
	 *=========================================================*/
	public String pic_url = "";//广告链接
	public String link_url = "";//广播跳转链接
	public String hint_text = "";//跳转提示
	/*=========================================================
	 *播放类型
	 *=========================================================*/
	public int play_type;
	
	/*=========================================================
	 * 作者
	 *=========================================================*/
	public String author = "";
	/*=========================================================
	 * 简介
	 *=========================================================*/
	public String intro = "";
	public String playTime = "";
	public String isChat = "";

	/**
	 * Static form that delegates to the instance method; listBean must be non-null.
	 */
	public static RadioData convert2RadioData(RadioItemBean listBean)
	{
		return listBean.convert2RadioData();
	}

	/**
	 * Maps ChannelID, ChannelName, ChannelAddress and RadioLogo. A RadioLogo ending in "true"
	 * additionally sets is_getgame_info, and RadioLogo must be non-null or endsWith throws.
	 */
	public RadioData convert2RadioData()
	{
		RadioData item;
		if (RadioLogo.endsWith("true"))
		{
			item = new RadioData();
			item.id = ChannelID;
			item.name = ChannelName;
			item.url = ChannelAddress;
			item.logo = RadioLogo;
			item.is_getgame_info = true;
		}
		else
		{
			item = new RadioData();
			item.id = ChannelID;
			item.name = ChannelName;
			item.url = ChannelAddress;
			item.logo = RadioLogo;
		}
		return item;
	}
	
	/**
	 * Uses the same four-field mapping as convert2RadioData, without the logo suffix check.
	 */
	public AlbumData convert2AlbumData()
	{
		AlbumData item;
		item = new AlbumData();
		item.id = ChannelID;
		item.name = ChannelName;
		item.url = ChannelAddress;
		item.logo = RadioLogo;
		return item;
	}
	
	/**
	 * Fills only the four matching fields, so every other field keeps its empty default and
	 * play_type stays 0.
	 */
	public static RadioItemBean convert2RadioItemBean(RadioData radioBean)
	{
		RadioItemBean item = new RadioItemBean();
		item.ChannelID = radioBean.id;
		item.ChannelName = radioBean.name;
		item.ChannelAddress = radioBean.url;
		item.RadioLogo = radioBean.logo;
		return item;
	}

	public RadioItemBean()
	{
	}

	/**
	 * No key is derived from the fields; the result is always null.
	 */
	@Override
	public String getKey()
	{
		return null;
	}

	@Override
	public void onClick(View v)
	{

	}
	
	/**
	 * Unlike the other string fields, index starts as null rather than empty.
	 */
	public String index = null;
}
