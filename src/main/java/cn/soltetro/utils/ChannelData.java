package cn.soltetro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.Serializable;

/**
 * Channel codes of this build: fixed defaults, overridden from the manifest meta-data when a
 * context exists.
 */
public class ChannelData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String sysId; //系统编码
	private String pubId; //发行商编码
	private String channelId; //渠道编码
	private String channelSubId; //子渠道编码

	/**
	 * UMENG_CHANNEL is read as "<channel>_<sub>". For example, "6010_5120" gives channelId "6010"
	 * and channelSubId "5120".
	 */
	public ChannelData() {
		sysId = "8084";
		pubId = "7061";
		channelId = "6010";
		channelSubId = "5120";

        Context context = SolteTroApplication.getContext();
        if (context != null) {
        	try {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
				        PackageManager.GET_META_DATA);
		        Bundle bundle = appInfo.metaData;
				String mChannelStr = "" + bundle.get("UMENG_CHANNEL");
				setChannelId(mChannelStr.split("_")[0]);
				setChannelSubId(mChannelStr.split("_")[1]);

				// The "" + concatenation stores a missing PubId as the text "null", not as a null
				// reference.
				mChannelStr = "" + bundle.get("PubId");
				setPubId(mChannelStr);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

        }
	}

	/**
	 * 获取系统编码
	 */
	public String getSysId() {
		return sysId;
	}
	
	/**
	 * 设置系统编码
	 */
	public void setSysId(String sysId) {
		this.sysId = sysId;
	}
	
	/**
	 * 获取发行商编码
	 */
	public String getPubId() {
		return pubId;
	}
	
	/**
	 * 设置发行商编码
	 */
	public void setPubId(String pubId) {
		this.pubId = pubId;
	}
	
	/**
	 * 获取渠道编码
	 */
	public String getChannelId() {
		return channelId;
	}
	
	/**
	 * 设置渠道编码
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	/**
	 * 获取子渠道编码
	 */
	public String getChannelSubId() {
		return channelSubId;
	}
	
	/**
	 * 设置子渠道编码
	 */
	public void setChannelSubId(String channelSubId) {
		this.channelSubId = channelSubId;
	}
	
	/**
	 * This is an overload, not an override of Object.equals, so collections and equals(Object)
	 * calls never use it. All four fields must be non-null.
	 */
	public boolean equals(ChannelData data) {
		if (data == null) {
			return false;
		}
		
		if (!sysId.equals(data.getSysId())) {
			return false;
		}
		
		if (!pubId.equals(data.getPubId())) {
			return false;
		}
		
		if (!channelId.equals(data.getChannelId())) {
			return false;
		}
		
		if (!channelSubId.equals(data.getChannelSubId())) {
			return false;
		}
		
		return true;
	}
}
