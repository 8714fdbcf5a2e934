/*
 * Records a stream into a working file with text headers and wraps it into a final .ama file.
 * start writes the sample rate, channels, start time, channel details, header length and header.
 * writeChunk adds an RTL line with the timestamp and length before each chunk and adds the
 * timestamp to the engine's duration. finishAsync runs finishRecord on a new thread. finishRecord
 * copies the working file into a dated .ama file after a duration line, deletes the working file,
 * and tells the UI whether recording succeeded.
 */
package cn.soltetro.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class RaRecorder extends RecordWriter{

	public RaRecorder(PlaybackEngine engine, PlayEngineData playEngineData) {
		super(engine, playEngineData);
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	
	@Override
	public void start(){
	
		// Unlike the base start, this path keeps any spaces in the channel name.
		recording = true;
		Calendar c = Calendar.getInstance();
		engine.mHourBegin = c.get(Calendar.HOUR_OF_DAY);
		engine.mMinuteBegin = c.get(Calendar.MINUTE);
		engine.mSecBegin = c.get(Calendar.SECOND);
		// Calendar months start at 0, hence the +1.
		int nmonth = c.get(Calendar.MONTH)+ 1;
		String startTime = c.get(Calendar.YEAR) + "." +  nmonth + "." + c.get(Calendar.DAY_OF_MONTH) + " " +
				CommUtils.padTwoDigits(""+engine.mHourBegin) + ":" + CommUtils.padTwoDigits(""+engine.mMinuteBegin) + ":" + CommUtils.padTwoDigits(""+engine.mSecBegin);

		String m3uStr = "nSamplesPerSec=" + engine.nSamplesPerSec +"\n" +
				"nChannels=" + engine.nChannels +"\n" +
				"startTime=" + startTime +"\n" +
				"channelName=" + engine.m_channel_name +"\n" +
				"channelEnName=" + engine.m_channel_enname +"\n" +
				"ID=" + engine.m_channel_ID +"\n";
		
		engine.myRecordFilePath = engine.m_channel_RecordPath + "/" + engine.m_channel_name;
		try {
			// The file is opened in append mode, so a leftover working file with the same name
			// keeps its earlier content.
			outputStream = new FileOutputStream(engine.myRecordFilePath, true);	
			try {
				outputStream.write(m3uStr.getBytes());
				String rainfo = "HeaderLen=" + engine.raAsfHeaderLength + "\n" + engine.raAsfHeader + "\n";
				outputStream.write(rainfo.getBytes());		
			} catch (IOException e) {
				AppLog.logStackTrace(e);
			}
		} catch (FileNotFoundException e) {
			AppLog.logStackTrace(e);
		}
	
	}



	@Override
	public void writeChunk(byte[] buffer, int bytesRead) {
		if (outputStream != null) {
			try {
				AppLog.logDebug("playEngineManager writeFile");

				// Each chunk gets a text line ahead of it, for example "RTL=40|512" for timestamp
				// 40 and 512 bytes read.
				String m3uStr = "RTL="+ engine.timeStamp +"|"+ bytesRead + "\n" ;
				outputStream.write(m3uStr.getBytes());
				outputStream.write(buffer);
			
				// The duration is the sum of chunk timestamps. finishRecord treats a total of zero
				// as a failed recording.
				engine.m_durationTime += engine.timeStamp;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void finishRecord(){
		recording = false;
		try {
			if (outputStream != null) {
				outputStream.close();
		
				File file = new File(engine.myRecordFilePath);
				if(engine.m_durationTime > 0){
					String desFilePath = engine.myRecordFilePath+"_"+engine.getNowDate() + ".ama";
					RecordLogoData recordLogoData = new RecordLogoData();
					recordLogoData.fileName = desFilePath;
					recordLogoData.logoUrl = engine.m_channel_logo;
					
					FileInputStream in = new FileInputStream(file);
					DataInputStream dis = new DataInputStream(in);
					// The dated output is opened for append, so the RA and duration lines come
					// before the copied working file.
					FileOutputStream outputStream = new FileOutputStream(desFilePath, true);
					String m3uStr = "RA=1\n" +
							"duration=" + engine.m_durationTime + "\n";
					outputStream.write(m3uStr.getBytes());	
					engine.m_durationTime = 0;
					long len = file.length();
					byte[] tmpBuf;
					while (true) {
						// The copy uses 1024-byte blocks while counting down the file length. A
						// 2500-byte file copies as 1024, 1024, then 452.
						if (len < 1024) {
							tmpBuf = new byte[(int) len];
							dis.read(tmpBuf);
							outputStream.write(tmpBuf, 0, tmpBuf.length);
							break;
						}
						tmpBuf = new byte[1024];
						len = len - 1024;
						if (dis.read(tmpBuf) == -1) {
							break;
						}
						outputStream.write(tmpBuf, 0, tmpBuf.length);
					}
					dis.close();
					outputStream.close();
					// The working file is deleted only after the copy. An exception before this
					// point skips the delete and goes to the catch.
					if (file.exists()) {
						file.delete();
					}
	
					engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_SUCCESS);
					RecordInfoManager recordManager = new RecordInfoManager();
					recordManager.addRecord(recordLogoData);
					super.shareFile(desFilePath);
				}else{
					if (file.exists()) {
						file.delete();
					}
					engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_FAIl);
				}
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
		
	}

	@Override
	public void writeByte(int b) {
		if (outputStream != null) {
			try {
		
				outputStream.write(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void writeFrame(byte[] out, int row, int len, int skip) {

	}

	@Override
	public void writeBytes(byte[] arr) {
		
	}



	@Override
	public void finishAsync() {
		// Finishing runs on a separate thread so the caller does not block on the file copy.
		new Thread(){
			@Override
			public void run() {
				finishRecord();
			}
		}.start();
	}
	
}
