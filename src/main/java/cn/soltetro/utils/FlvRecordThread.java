/*
 * Runs on its own thread and walks the FLV recording at engine.m_record_FileFullPath byte by byte.
 * The first audio tag sets the shared engine format fields before waitForHls and notifyDataType
 * are called. Later tag bodies go to the inherited enqueueData until the inherited stopped flag is
 * set or the file ends. A positive seekRatio skips ahead and scans for a verified tag boundary
 * before queuing resumes.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Plays a recorded FLV file: it reads the first audio tag to set the engine's format, then reads
 * tags in a loop and queues each audio body as an AudioPacket.
 */
public class FlvRecordThread extends FilePlayDataThread {
	// 启动录台任务
	private int audioInitialized = 0;// 是否已经接收过头文件
	
	public FlvRecordThread(PlaybackEngine _engine, PlayEngineData data) {
		super(_engine, data);
	}

	@Override
	public boolean isStopped(){
		return stopped;
	}
	
	@Override
	public void run(){
		readFlvRecord();
	}
	
	/**
	 * Expects FLV tags laid out as type byte 0x08 (audio), 3-byte body size, 3-byte timestamp, 1
	 * extended high byte, 3-byte stream id, body, then a 4-byte previous-tag size. Multi-byte
	 * fields are rebuilt by joining zero-padded hex strings.
	 */
	private void readFlvRecord(){
		AppLog.logTrace("PlayEngineManager FlvRecordThread runTask");
		// 加载文件
		boolean bSeek = false;
		File fFlv = new File(engine.m_record_FileFullPath);
		if(!fFlv.exists())
		{
			AppLog.logTrace("PlayEngineManager 不存在");
			reportError(-3);
		} else {
			long pos = 0;
			// Example: a 2,000,000-byte file with seekRatio 0.25 gives pos 500000; a ratio of 0 or
			// less plays from the start with no scanning.
			if(seekRatio > 0){
				bSeek = true;
				pos = (long) (fFlv.length()*seekRatio);
			}
			AppLog.logTrace("PlayEngineManager 文件拖动距离 pos = " + pos);
			engine.beginStartTime();
			try {
				engine.AACTimeLastStamp = 0;
				audioInitialized = 0;
				FileInputStream fis = new FileInputStream(fFlv);
				DataInputStream dis = new DataInputStream(fis);
				dis.skip(221);
				int readLen = 0;
				String bitFlagTypeString;
				String s61   ;  
				String s62   ;  
				String s63   ;  
				int metaLen = 0;
				// 读取头文件-第2帧的开始字节到tag拿出来
				readLen = dis.read();
				if(readLen<0){
					reset();
					fis.close();
					dis.close();
					return;
				}
				if(audioInitialized == 0){
					audioInitialized = 1;
					if(readLen == (byte)0x08) {
						s61   =  Integer.toHexString(dis.read());  
						while(s61.length() < 2 )s61   =   "0"+s61;
						s62   =  Integer.toHexString(dis.read());  
						while(s62.length() < 2 )s62   =   "0"+s62;
						s63   =  Integer.toHexString(dis.read());  
						while(s63.length() < 2 )s63   =   "0"+s63;
						String s6   =   s61   +   s62   +   s63;  
						// Example: size bytes 0x00 0x01 0x20 join to "000120", so metaLen is 288.
						metaLen = Integer.valueOf(s6, 16);
						
						s61   =  Integer.toHexString(dis.read());  
						while(s61.length() < 2 )s61   =   "0"+s61;
						s62   =  Integer.toHexString(dis.read());  
						while(s62.length() < 2 )s62   =   "0"+s62;
						s63   =  Integer.toHexString(dis.read());  
						while(s63.length() < 2 )s63   =   "0"+s63;
						String s64   =  Integer.toHexString(dis.read());  
						while(s64.length() < 2 )s64   =   "0"+s64;
						// 扩展字节为时间戳的最高位
						String s6_stamp   =   s64   +   s61   +   s62   +   s63;  
						// The extended byte goes in front as the high byte: 0x01 0x02 0x03 with
						// extension 0x00 give "00010203", or 66051.
						engine.timeLongStamp = Long.valueOf(s6_stamp, 16);
						dis.skip(3);// 流Id
						int flvtype = dis.read();
						AppLog.logTrace("PlayEngineManager 开始读取一帧  metaLen" + metaLen + "iInitAudioRecordFinish："+audioInitialized);
						 bitFlagTypeString = Integer.toBinaryString(flvtype);
						while(bitFlagTypeString.length()<8)bitFlagTypeString = "0"+bitFlagTypeString;
						String temp = bitFlagTypeString.substring(0, 4);
						// Padded to 8 binary digits, the top four are the FLV sound format. Only
						// 0010 (MP3, mode 1000) and 1010 (AAC, mode 1001) are accepted; anything
						// else resets and returns.
						if(!(temp.equals("0010") || temp.equals("1010"))){
							reset();
							fis.close();
							dis.close();
							return;
						}
						if(temp.equals("0010"))
							engine.m_audioMode = 1000;
						if(temp.equals("1010"))
							engine.m_audioMode = 1001;
						AppLog.logTrace("PlayEngineManager FlvRecordThread flvtype " + temp);
						if(engine.m_audioMode == 1001){
							int faacAACPackegeType = dis.read();
							String s61_1   = Integer.toBinaryString(dis.read());  
							while(s61_1.length() < 8 )s61_1   =   "0"+s61_1;
							String s62_1   = Integer.toBinaryString(dis.read());  
							while(s62_1.length() < 8 )s62_1   =   "0"+s62_1;
							String  s6_nianewchanels = s61_1 + s62_1;
							// After the packet-type byte, two config bytes become 16 binary
							// digits. Digits 5–8 (from 0) are the sampling-frequency index and
							// 9–12 the channels, so 0x12 0x10 give index 4 and 2 channels.
							int s6_SampleFrequenceIndex = Integer.valueOf(s6_nianewchanels.substring(5, 9), 2);
							String s6_audio = s6_nianewchanels.substring(9, 13);
							engine.nChannels = Integer.valueOf(s6_audio, 2);
							// Only packet type 0, the configuration packet, keeps the parsed
							// index; other types force the fixed defaults below.
							if(faacAACPackegeType == 0){
								// AUDIO SPECIFIC CONFIG
								engine.aacSample_Index= s6_SampleFrequenceIndex;
							} else {
								// Raw aac
								engine.nChannels = 1;
								engine.aacSample_Index = 7;
							}
							engine.nChannels_decoder = engine.nChannels;
							// Four body bytes are already consumed, so skipping 4 and then
							// metaLen-4 passes the rest of the body and the 4-byte previous-tag
							// size, metaLen bytes in all.
							dis.skip(4);//LAC TAG
							metaLen-=4;
							if(metaLen > 0) dis.skip(metaLen);
						} else {
							// Digits 4–5 are the rate field; labels 0, 1, 10 and 11 stand for the
							// digit strings 00, 01, 10 and 11, and any other value keeps the
							// current rate.
							switch (CommUtils.parseInt(bitFlagTypeString.substring(4, 6))) {
							case 0:
								engine.nSamplesPerSec = 32000;
								break;
							case 1:
								engine.nSamplesPerSec = 48000;
								break;
							case 10:
								engine.nSamplesPerSec = 22050;
								break;
							case 11:
								engine.nSamplesPerSec = 44100;
								break;
							default:
								break;
							}

							// Digit 6 picks 8- or 16-bit samples and digit 7 mono or stereo. The
							// skip of 4+metaLen-1 that follows passes the body after the flag byte
							// plus the trailing size.
							if (CommUtils.parseInt(bitFlagTypeString.substring(6, 7)) == 0) {
								engine.wBitsPerSample = 8;
							} else
								engine.wBitsPerSample = 16;

							if (CommUtils.parseInt(bitFlagTypeString.substring(7, 8)) == 0) {
								engine.nChannels = 1;
							} else
								engine.nChannels = 2;
							// 跳过metatag
							dis.skip(4+metaLen-1);
						}
						engine.waitForHls(1);
						notifyDataType(engine.m_audioMode);
					}
				}
				// Relative to the end of the first tag, not the file start, so it can land
				// mid-tag; bSeek makes the loop scan for a boundary.
				if(pos>0)dis.skip(pos);
				// A byte other than 0x08 is dropped, so the reader slides forward one byte at a
				// time until a tag type byte appears.
				while (!stopped) {
					readLen = dis.read();                                      
					if(readLen < 0){
                		reset();
                		break;
                	}
                	if(bSeek){
						//读取FLV数据，要判断下前面的帧是否准确
						if(readLen == (byte)0x08){
							s61   =  Integer.toHexString(dis.read());  
							while(s61.length() < 2 )s61   =   "0"+s61;
							s62   =  Integer.toHexString(dis.read());  
							while(s62.length() < 2 )s62   =   "0"+s62;
							s63   =  Integer.toHexString(dis.read());  
							while(s63.length() < 2 )s63   =   "0"+s63;
							String s6   =   s61   +   s62   +   s63;  
							metaLen = Integer.valueOf(s6, 16);
							AppLog.logTrace("PlayEngineManager 定位帧长度为 " + metaLen);
							// 判断长度是否合法
							if(metaLen>1000){
								bSeek = true;
								continue;
							}
							s61   =  Integer.toHexString(dis.read());  
							while(s61.length() < 2)s61   =   "0"+s61;
							s62   =  Integer.toHexString(dis.read());  
							while(s62.length() < 2 )s62   =   "0"+s62;
							s63   =  Integer.toHexString(dis.read());  
							while(s63.length() < 2 )s63   =   "0"+s63;
							String s64   =  Integer.toHexString(dis.read());  
							while(s64.length() < 2 )s64   =   "0"+s64;
							String s6_stamp   =   s64   +   s61   +   s62   +   s63;  
							engine.timeLongStamp = Long.valueOf(s6_stamp, 16);
							dis.skip(3);
							dis.skip(metaLen);
							int realFrame = 0;
							 s61   =  Integer.toHexString(dis.read());  
								while(s61.length() < 2 )s61   =   "0"+s61;
								s62   =  Integer.toHexString(dis.read());  
								while(s62.length() < 2 )s62   =   "0"+s62;
								s63   =  Integer.toHexString(dis.read());  
								while(s63.length() < 2 )s63   =   "0"+s63;
								String s64_1   =  Integer.toHexString(dis.read());  
								while(s64_1.length() < 2 )s64_1   =   "0"+s64_1;

							String realStream = s61   +   s62   +   s63   +   s64_1;
							try{
								realFrame = Integer.valueOf(realStream, 16);
							}catch(Exception e){
								
							}
							AppLog.logTrace("PlayEngineManager 最后4位帧长度为 realFrame" + realFrame);
							// A real tag's trailing size is its 11-byte header plus body, e.g.
							// metaLen 288 gives 299. A match ends scan mode, but the matched tag
							// itself is not queued.
							if(realFrame == metaLen+11){
								// seek已经搜索完成
								bSeek = false;
							} else {
								bSeek = true;
								continue;
							}
						}
						continue;
					}
				if(readLen == (byte)0x08){
					s61   =  Integer.toHexString(dis.read());  
					while(s61.length() < 2 )s61   =   "0"+s61;
					s62   =  Integer.toHexString(dis.read());  
					while(s62.length() < 2 )s62   =   "0"+s62;
					s63   =  Integer.toHexString(dis.read());  
					while(s63.length() < 2 )s63   =   "0"+s63;
					String s6   =   s61   +   s62   +   s63;  
					metaLen = Integer.valueOf(s6, 16);
					s61   =  Integer.toHexString(dis.read());  
					while(s61.length() < 2 )s61   =   "0"+s61;
					s62   =  Integer.toHexString(dis.read());  
					while(s62.length() < 2 )s62   =   "0"+s62;
					s63   =  Integer.toHexString(dis.read());  
					while(s63.length() < 2 )s63   =   "0"+s63;
					String s64   =  Integer.toHexString(dis.read());  
					while(s64.length() < 2)s64   =   "0"+s64;
					String s6_stamp   =   s64   +   s61   +   s62   +   s63;  
					engine.timeLongStamp = Long.valueOf(s6_stamp,16);
					dis.skip(3);
					// The flag byte is read and dropped, so the buffer holds the other metaLen-1
					// body bytes; for AAC it begins with the packet-type byte.
					dis.read();
					// 读取数据
					byte[] meta1 = new byte[metaLen-1];
					readLen = dis.read(meta1);
					if(readLen < 0){
						reset();
						break;
					}
					if(engine.m_audioMode == 1001){
						AudioPacket chunk = new AudioPacket();
						chunk.data = meta1;
						chunk.timestamp = engine.timeLongStamp;
						chunk.start = 0;
						chunk.ended = false;
						// Marked as last when fewer bytes remain than this tag's body size.
						if(dis.available() < metaLen){
							chunk.ended = true;
						}
						enqueueData(chunk);
					}
					if(engine.m_audioMode == 1000){
						AudioPacket chunk = new AudioPacket();
						chunk.data = meta1;
						chunk.timestamp = 26;
						chunk.start = 0;
						chunk.ended = false;
						if(dis.available() < metaLen){
							chunk.ended = true;
						}
						enqueueData(chunk);
					}
					// Passes the previous-tag size so the next read is the following tag's type
					// byte.
					dis.skip(4);				
				}
				}
				fis.close();
				dis.close();
			} catch (IOException e) {
				reportError(-6);
				AppLog.logStackTrace(e);
				AppLog.logDebug("PlayEngineManager e" + e);
			}
			AppLog.logDebug("PlayEngineManager FlvRecordThread End");

		}
	}

}
