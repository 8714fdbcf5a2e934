package cn.soltetro.utils;

/**
 * 播放结束回调
 * 
 * @ClassName: PlaybackListener
 */
public interface PlaybackListener {
	public abstract void onFinished();
}
