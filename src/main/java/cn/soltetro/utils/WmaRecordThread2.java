/*
 * Plays a recorded WMA file on a thread. The header is read once to configure the decoder; then
 * the file is reopened and scanned for packet markers, and each payload is decoded natively and
 * queued as an AudioPacket. seek only stores a value that the loop checks after the next decoded
 * packet, and stopped is checked between reads.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * 播放器 WMA播放线程
 * 
 * 
 */
public class WmaRecordThread2 extends FilePlayDataThread
{
	public WmaRecordThread2(PlaybackEngine engine, PlayEngineData info)
	{
		super(engine, info);
	}

	@Override
	public boolean isStopped()
	{
		return stopped;
	}
	
	@Override
	public void seek(double pos) 
	{		
		seekRatio = pos;
	}

	@Override
	public void run()
	{
		recordWmaStream();
	}

	/**
	 * WMA播放线程的具体实现
	 * 
	 */
	private void recordWmaStream()
	{
		AppLog.logDebug("PlayEngineManager WmaRecordThread runTask");
        File f=new File(engine.m_record_FileFullPath);
        if (!f.exists()) {
        	// A missing file reports -3 and no decoding starts.
        	reportError(-3);
        } else {
    		engine.beginStartTime();
    		try {
    			FileInputStream fileSou = new FileInputStream(f);
    			DataInputStream in = new DataInputStream(fileSou);
    			byte[] arrbWma = new byte[492];
    			// The first 492 bytes go to getWmaPara; the stream is then closed and reopened so
    			// the next pass starts from offset 0.
    			in.read(arrbWma);
    			AppLog.logDebug("PlayEngineManager WmaRecordThread getWmaPara");
    			engine.getWmaPara(arrbWma, 492);
    			fileSou.close();
    			in.close();
    			engine.m_audioMode = 1005;
    			// The mode is set before notifyDataType so receivers see the new value.
    			notifyDataType(engine.m_audioMode);
    			engine.recordAudecInit(engine.nChannels, engine.nAvgBytesPerSec,engine.nBlockAlign, engine.nSamplesPerSec,engine.wBitsPerSample,engine.encoudOptPara, engine.wFormatTag);
        		fileSou = new FileInputStream(f);
        		in = new DataInputStream(fileSou);
        		
    			int skip = 542;
    			in.skip(skip);
    			in.skip(5);
    			byte[] arrheaderLen = new byte[2];
    			// After 542 and then 5 bytes are skipped, the next 2 bytes give the packet length.
    			in.read(arrheaderLen);
    			int iPacketLen = engine.getWmaPacketLen(arrheaderLen);//包长
    			if(iPacketLen <= 0){
    				reportError(-6);
    				return;
    			}
    			// The 7 bytes already read after offset 542 count toward iPacketLen, so skipping
    			// the rest moves to the next packet.
    			skip = iPacketLen - 7;
    			in.skip(skip);
   			
    			int iDataread = 1;
    			// Scans byte by byte for the sequence 0x82, 0, 0; reaching end of file at any step
    			// calls reset and ends the loop.
    			while (!stopped && iDataread >= 0) {
    				iDataread = in.read();
    				if(iDataread<0){
    					reset();
    					break;
    				}
    				if (iDataread == 0x82) {
    					iDataread = in.read();
    					if(iDataread<0){
    						reset();
    						break;
    					}
    					if (iDataread == 0) {

    						iDataread = in.read();
       						if(iDataread<0){
       							reset();
       							break;
       						}
    						if (iDataread == 0) {
    							// The three marker bytes are already consumed, so the payload read
    							// is iPacketLen - 3 bytes; for example, 2000 gives 1997.
    							arrbWma = new byte[iPacketLen - 3];
    							if (in.read(arrbWma) != -1) {
    								byte[] decodeBuf = engine.AnalysePayloadJNI(
    										arrbWma, iPacketLen, 1);

	    				            if(seekRatio != 0.0){
	   		      			    		// The skip size comes from seekLimitTime and timeStamp,
	   		      			    		// not from the value passed to seek; for example, 10 and
	   		      			    		// 100 skip 100 packets. The packet just decoded is
	   		      			    		// dropped.
	   		      			    		int skipCount = seekLimitTime * 1000 / engine.timeStamp;
	   		      			    		seekRatio = 0;
	   		      			    		in.skip(skipCount * iPacketLen);
	   		      			    	}
	   		      			    	else {
	   		      			    		AudioPacket packet = new AudioPacket();
	   		      			    		packet.data = decodeBuf;
	   		      			    		packet.timestamp = engine.timeStamp;
	   		      			    		packet.start = 0;
	   		      			    		packet.ended = false;
	   		      			    		// 剩余数据不足一个包时标记为最后一包
	   		      			    		if (in.available() < iPacketLen) {
	   		      			    			packet.ended = true;
	   		      			    		}
	   		      			    		enqueueData(packet);
	   		      			    	}
    							}else{
    								reset();
    								break;
    							}
    						}
    					}
    				}

    			}
    			fileSou.close();
    			in.close();

    		} catch (Exception e) {
    			AppLog.logDebug("PlayEngineManager wmaRecordThread Exception "+e);
    			AppLog.logStackTrace(e);
    			// Any exception while reading or decoding reports -6.
    			reportError(-6);
    		}
    		
    		AppLog.logDebug("PlayEngineManager wmaRecordThread End");
        } 
	}

}
