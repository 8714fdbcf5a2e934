/*
 * Base for playback sources backed by a recording file. Packets go through the shared download
 * buffer. An error becomes a packet whose start field holds the error code. Seeking stores a ratio
 * that maps onto both the file size and the recorded duration.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;

import java.io.File;

public abstract class FilePlayDataThread extends PlayDataThread{
	
	protected double seekRatio = 0;
	protected int seekLimitTime = 0;
	
	public FilePlayDataThread(PlaybackEngine playbackEngine,
			PlayEngineData data) {
		super(playbackEngine, data);
	}
	
	public void reportError(int state){
		engine.errorType = state;
		AudioPacket one = new AudioPacket();
		one.start = state;
		enqueueData(one);
	}
	
	public void reset() {
	
	}
	
	protected void enqueueData(com.chinamobile.cloudapp.bean.AudioPacket cdata) {
		dataBuffer.pushData(cdata);
	}
	
	
	@Override
	public synchronized com.chinamobile.cloudapp.bean.AudioPacket readData(int count){
		return dataBuffer.readData(count);
	}

	@Override
	public void pause() {
		paused = true;
		engine.CancelCurrentTimer();
	}


	@Override
	public void resumeData() {
		paused = false;
		engine.beginStartTime();
	}

	@Override
	public void stopData() {
		stopped = true;
		// Pausing also cancels the engine's timer. Waking the buffer lets anything blocked on it
		// continue once stopped is set.
		this.pause();
		dataBuffer.wakeAll();
	}
	
	public int getRecordFileSize(){
		File f = new File(engine.m_record_FileFullPath);
		return (int)f.length();
	}
	
	public int getCurrentPosition(){
		 // The position is a byte offset: a 10,000-byte file at ratio 0.25 gives 2500.
		 return (int)((double)getRecordFileSize() * seekRatio);
	}
	
	@Override
	public void seek(double position){
		seekRatio = position;
	}
	
	public void seekTo(double per){
		seekRatio = per;
		// 计算 limit time
		seekLimitTime = (int)(engine.recordFileDuration * per);
		AppLog.logDebug("PlayEngineManager seek limit_time "+seekLimitTime);
		// The engine's current time jumps to the seek point: a duration of 600 at per 0.5 gives
		// 300.
		engine.m_currentTime = seekLimitTime;
	}

	
}
