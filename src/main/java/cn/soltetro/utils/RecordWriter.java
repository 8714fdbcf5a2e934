package cn.soltetro.utils;

import com.chinamobile.cloudapp.downloadmanager.DownloadCacheUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * 负责写入数据到录音文件
 */
public abstract class RecordWriter {
	
	/**
	 * start sets this flag and the subclasses clear it when they finish a recording.
	 */
	protected boolean recording = false;
	protected PlaybackEngine engine;
	protected PlayEngineData data;
	/**
	 * This stays null until start opens the file. Subclass writes skip a null stream, so a failed
	 * open turns every write into a no-op.
	 */
	protected FileOutputStream outputStream = null;

	
	public RecordWriter(PlaybackEngine engine, PlayEngineData data){
		this.engine = engine;
		this.data = data;
		this.recording = false;
	}

	public abstract boolean isRecording();
	public abstract void finishAsync();

	public void start(){
		recording = true;
		engine.myRecordFilePath = engine.m_channel_RecordPath + "/" + engine.m_channel_name;
		// Spaces are removed from the joined path. Subclasses must use the same stripped path to
		// find the file.
		engine.myRecordFilePath = engine.myRecordFilePath.replaceAll(" ", "");
		AppLog.logDebug("playEngineManager record File :"+engine.myRecordFilePath);
		try {
			outputStream = new FileOutputStream(engine.myRecordFilePath, true);
		} catch (FileNotFoundException e) {
			AppLog.logStackTrace(e);
		}
	}

	public void shareFile(String shareFile) {
		DownloadCacheUtil.cacheImage(engine.m_channel_logo,
				shareFile);
	}
	
	public abstract void writeByte(int b);
	public abstract void writeChunk(byte[] buffer, int bytesRead);
	public abstract void writeFrame(byte[] out, int row, int len, int skip);
	public abstract void writeBytes(byte[] arr);
	
}
