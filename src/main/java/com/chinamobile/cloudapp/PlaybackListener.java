package com.chinamobile.cloudapp;

/**
 * 播放器回调的接口封装
 */
public interface PlaybackListener {

	/**
	 * 当播放器准备好时调用
	 */
	public void onPrepared();
	
	/**
	 * 进度刷新时调用
	 */
	public void onProgress(int position);
	
	/**
	 * 播放器正在缓存时调用
	 */
	public void onBuffering(boolean start);
	
	/**
	 * 播放器播放完毕时调用
	 */
	public void onCompletion();
	
	/**
	 * 开始播放或暂停时调用
	 */
	public void onPlayingChanged(boolean playing);
}
