/*
 * Abstract live-source base that requires seek, waitDataType and buffer position queries. Its
 * constructor swaps in a fresh data-type lock.
 */
package cn.soltetro.utils;

/**
 * 直播协议接口
 */
public abstract class LivePlayDataThread extends PlayDataThread{

	public LivePlayDataThread(PlaybackEngine playbackEngine,
			PlayEngineData data) {
		super(playbackEngine, data);
		dataTypeLock = new Object();
	}

	@Override
	public abstract void seek(double position);

	@Override
	public abstract int waitDataType(); 

	public abstract int getReadPosition();
	public abstract int getWritePosition();
	public abstract int getBufferSize();
	
}
