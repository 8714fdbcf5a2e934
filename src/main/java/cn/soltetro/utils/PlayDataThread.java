/*
 * Base thread for playback data sources. Each one owns a download buffer attached to the engine
 * and play data, plus pause and stop flags for subclasses. A lock hands a data-type code from
 * notifyDataType to a thread blocked in waitDataType. After a failed address, changeUrl filters
 * the engine's URL list into a private list, and nextUrl walks that list using the engine's
 * playUrlIndex.
 */
package cn.soltetro.utils;

import cn.soltetro.protocol.PlayUrlData;

import java.util.ArrayList;

/**
 * 播放引擎数据线程。
 */
public abstract class PlayDataThread extends Thread{
	
	protected boolean stopped = false;
	protected boolean paused = false;
	
	// 播放数据的内容
	public Object dataTypeLock = null;
	protected PlaybackEngine engine = null;
	private int dataType = 0;
	protected PlayEngineData playData = null;
	protected DownloadCacheManager dataBuffer = null;
	private ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();
	
	public PlayDataThread(PlaybackEngine playbackEngine,PlayEngineData data) {
		engine = playbackEngine;
		this.playData = data;
		this.stopped = false;
		
		dataTypeLock = new Object();
		dataBuffer = new DownloadCacheManager();
		dataBuffer.attach(playbackEngine,this.playData,0);
	}
	
	public abstract void pause();
	public abstract void resumeData();
	public abstract void stopData();
	
	public abstract boolean isStopped();
	
	/**
	 * Description: 取数据
	 * @return 数据包内容
	 */
	public abstract com.chinamobile.cloudapp.bean.AudioPacket readData(int pos);
	
	/**
	 * Description: 设置播放进度
	 * @param position 当前播放进度
	 */
	public abstract void seek(double position);
	
	// 等待数据类型通知后返回数据类型
	public synchronized int waitDataType() {
		AppLog.logDebug("PlayEngineManager getDataType wait begin ");
		SerializationUtil.waitOn(dataTypeLock);
		AppLog.logDebug("PlayEngineManager getDataType end type "+this.dataType);
		return this.dataType;	
	}
	
	protected void notifyDataType(int type) {
		this.dataType = type;
		AppLog.logDebug("PlayEngineManager notifyHaveDataType this.dataType "+this.dataType);
		SerializationUtil.notifyAllOn(dataTypeLock);
	}
	
	/**
	 * Description: 根据播放器的播放源地址的协议来重新设置播放器的地址列表。
	 * @param saveurl  当前的地址
	 */
	public void changeUrl(String saveurl) {
		playUrlList.clear();
		String urlTmpHead = saveurl.substring(saveurl.indexOf(":") + 3, saveurl.length());
		int size = engine.playUrlList.size();
		for (int index = 0; index < size; index++) {
			PlayUrlData changeUrlTmp = engine.playUrlList.get(index);
			String url = changeUrlTmp.url;
			int pos = url.indexOf(":");
			String protocol = url.substring(0, pos);
			url = url.substring(pos + 3, url.length());
			// In modes 1000, 1001 and 1002, an entry at the same address is kept only if it is
			// http. In mode 1004 it is kept only if it is rtsp. Entries at other addresses, and
			// every entry in any other mode, are kept.
			if (engine.m_audioMode == 1002
					|| engine.m_audioMode == 1000
					|| engine.m_audioMode == 1001) {
				if (CommUtils.isSameAddress(url, urlTmpHead)) {
					if (CommUtils.isSameProtocol(protocol, "http")) {
						playUrlList.add(changeUrlTmp);
					}
				} else {
					playUrlList.add(changeUrlTmp);
				}
			} else if (engine.m_audioMode == 1004) {
				if (CommUtils.isSameAddress(url, urlTmpHead)) {
					if (CommUtils.isSameProtocol(protocol, "rtsp")) {
						playUrlList.add(changeUrlTmp);
					}
				} else {
					playUrlList.add(changeUrlTmp);
				}
			} else {
				playUrlList.add(changeUrlTmp);
			}
		}
		
		for(int i = 0 ; i < playUrlList.size() ; i++){
			AppLog.logDebug("changeurl mPlayUrlList "+playUrlList.get(i).url +" mPlayUrlList.size() "+playUrlList.size());
		}
	}
	
	
	public void nextUrl(){
		// Past the end of the list, playData.url is left unchanged, the index wraps to 0 and
		// reconnectCount grows, which lengthens the live thread's reconnect delay.
		if(engine.playUrlIndex < playUrlList.size()){
			playData.url = playUrlList.get(engine.playUrlIndex).url;
			engine.playUrlIndex++;
		}else{
			engine.reconnectCount ++;
			engine.playUrlIndex = 0;
		}
	}
	
}
