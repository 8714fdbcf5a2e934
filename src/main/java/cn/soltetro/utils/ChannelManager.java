package cn.soltetro.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class ChannelManager {
	private ChannelData channelData = null;
	private String channelFilePath = null;
	
	/**
	 * The single instance is kept in SolteTroApplication.gChannelManager. Creating it is not
	 * synchronized.
	 */
	public static ChannelManager getInstance(Context context) {
        if (SolteTroApplication.gChannelManager == null) {
        	SolteTroApplication.gChannelManager = new ChannelManager(context);
        	AppLog.logDebug("ChannelManager.getInstance() " + 
                  SolteTroApplication.gChannelManager);
        }
        return SolteTroApplication.gChannelManager;
    }
	
	/**
	 * Compares the manifest channel with the one saved in channel.txt. Only when they differ, or
	 * nothing was saved, it notifies CommUtils, applies the channel, rewrites the file and reports
	 * the channel to Baidu stats.
	 */
	public ChannelManager(Context context) {
		channelData = new ChannelData();
		channelFilePath = SolteTroApplication.gFilePath + "channel.txt";
		
		try {
			ChannelData tmpChannelData =
				(ChannelData) SerializationUtil.readObjectFromFile(channelFilePath);
			if (channelData.equals(tmpChannelData)) {
				return;
			}
			
			CommUtils.onChannelChanged();
			
			if (context != null) {
				PackageManager packageManager = context.getPackageManager();
				ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(),
				        PackageManager.GET_META_DATA);
		        Bundle bundle = appInfo.metaData;
				String mChannelStr = (String) bundle.get("UMENG_CHANNEL");
				applyChannel(mChannelStr);				
				saveChannel();
				StatService.setAppChannel(mChannelStr);
			}
		} catch (Exception ex) {
			
		}
	}
	
	public ChannelData getChannelData() {
		return channelData;
	}
	
	/**
	 * 应用渠道
	 */
	private void applyChannel(String channelStr) {
		// An empty channel, or one without "_", leaves the current ids unchanged.
		if (TextUtils.isEmpty(channelStr)) {
			return;
		}
		
		String[] segs = channelStr.split("_");
		if (segs.length >= 2) {
			channelData.setChannelId(segs[0]);
			channelData.setChannelSubId(segs[1]);
		}
	}
	
	public void saveChannel() {
		SerializationUtil.writeObjectToFile(channelData, channelFilePath);
	}
}
