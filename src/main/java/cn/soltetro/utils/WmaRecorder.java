/*
 * Records WMA packets into a working file and assembles a playable .wma file when finished.
 * writeBytes appends each packet, counts it and adds the engine's timestamp to the duration.
 * finishAsync runs finishRecord on a new thread. finishRecord writes header objects built by the
 * engine, then the working file's packets, into a dated .wma file. If the header, packet count or
 * packet length is missing, it deletes the working file and reports failure instead.
 */
package cn.soltetro.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class WmaRecorder extends RecordWriter {

	public WmaRecorder(PlaybackEngine engine, PlayEngineData data) {
		super(engine, data);
	}

	@Override
	public boolean isRecording() {
		return recording;
	}

	@Override
	public void writeFrame(byte[] out, int row, int len, int skip) {
	
	}

	@Override
	public void writeChunk(byte[] buffer, int bytesRead) {
		
	}

	@Override
	public void writeBytes(byte[] arr){
		if (outputStream != null) {
			try{
				outputStream.write(arr);
				engine.m_packetNums ++;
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
				// The field is cleared so that writes arriving after finish are dropped by their
				// null checks.
				outputStream = null;
				
				AppLog.logDebug("PlayEngineManager produce playbackEngine.m_durationTime " + engine.m_durationTime +" playbackEngine.m_packetNums " + engine.m_packetNums);
				
				if (engine.wmaHeader == null || engine.m_packetNums == 0 || engine.m_recordPacketLen == 0) {
					File file = new File(engine.myRecordFilePath);
					if (file.exists()) {
						file.delete();
					}
					engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_FAIl);
					return;
				}

				// Spaces are stripped to match the path the base start opened.
				engine.myRecordFilePath = engine.myRecordFilePath.replaceAll(" ", "");
				File file = new File(engine.myRecordFilePath);
				
				String desFilePath = engine.myRecordFilePath+"_"+engine.getNowDate() + ".wma";
				RecordLogoData recordLogoData = new RecordLogoData();
				recordLogoData.fileName = desFilePath;
				recordLogoData.logoUrl = engine.m_channel_logo;
				
				FileInputStream in = new FileInputStream(file);
				DataInputStream dis = new DataInputStream(in);
				// This local stream shadows the field, which is already closed and null.
				FileOutputStream outputStream = new FileOutputStream(desFilePath, true);	
				
				// The objects are written in this fixed order ahead of the packet data. Any that
				// come back null are left out.
				byte[] buffer = engine.GetHeaderObject();
				if (buffer != null) {
					outputStream.write(buffer);
				}

				int size = 0;
				int headerExternLen = 492+50;
				// The size is packet length times packet count plus the fixed 542 from
				// headerExternLen: 100 packets of 3200 bytes give 320,542.
				size = engine.m_recordPacketLen * engine.m_packetNums + headerExternLen ;		
				
				buffer = engine.GetFileObject(size, engine.m_packetNums, engine.nAvgBytesPerSec, engine.m_durationTime, engine.m_recordPacketLen);
				if (buffer != null) {
					outputStream.write(buffer);
				}
			
				buffer = engine.GetHeaderExtensionObject();
				if (buffer != null) {
					outputStream.write(buffer);
				}
				
				buffer = engine.GetHeaderExtendedContentDesObject();
				if (buffer != null) {
					outputStream.write(buffer);
				}
	
				buffer = engine.GetStreamObject(engine.wmaHeader, engine.wmaHeaderLen);
				if (buffer != null) {
					outputStream.write(buffer);
				}
			
				buffer = engine.GetHeaderCodecListObject();
				if (buffer != null) {
					outputStream.write(buffer);
				}
		
				// The data object gets the packet bytes only, without the header length.
				buffer = engine.GetDataObject(engine.m_recordPacketLen * engine.m_packetNums, engine.m_packetNums);
				if (buffer != null) {
					outputStream.write(buffer);
				}
	
				// The counters are reset before the copy so the next recording starts from zero.
				engine.m_packetNums = 0;
				engine.m_durationTime = 0;
				
				long len = file.length();
				byte[] tmpBuf;
				// The copy uses 1024-byte blocks while counting down the length: 2500 bytes copy
				// as 1024, 1024, then 452.
				while (true) {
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
				if (file.exists()) {
					file.delete();
				}
	
				AppLog.logDebug("playEngineManager produce End");
				engine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_RECORD_STATE, PlaybackEngine.MSG_ARG2_RECORD_FILE_SUCCESS);
				RecordInfoManager recordManager = new RecordInfoManager();
				recordManager.addRecord(recordLogoData);
			
				// Passes the channel logo and the new file path to the image cache.
				super.shareFile(desFilePath);
				
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		}
	}
	
	@Override
	public void finishAsync() {
		new Thread(){
			@Override
			public void run() {
				finishRecord();
			}
		}.start();
		
	}

	@Override
	public void writeByte(int b) {
		if (outputStream != null) {
			try{
				outputStream.write(b);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
