/*
 * Plays back a recorded file made of text header lines and binary chunks. It first collects lines
 * up to the one containing "RTL=" and hands them to the engine as the stream header. It then walks
 * "key=length|size" lines, skipping chunks to seek, and finally decodes one chunk of the given
 * size per header line. Byte progress is added to engine.PlayRecordPosotion, and failures go
 * through reportError.
 */
package cn.soltetro.utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

public class WmaRecordThread extends FilePlayDataThread{
	public WmaRecordThread(PlaybackEngine engine,PlayEngineData info){
		super(engine,info);
	}

	@Override
	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void seek(double seekRatio) {
		// Only the ratio is stored; the playback loop reads seekLimitTime, not seekRatio.
		this.seekRatio = seekRatio;
	}

	@Override
	public void run() {
		runRecordTask();
	}
	
	private void runRecordTask(){
		AppLog.logDebug("PlayEngineManager WmaRecordThread runTask");
		File pf=new File(engine.m_record_FileFullPath);
		//先判断有无此文件
		if (!pf.exists()) 
		{
			reportError(-3);
		} 
		else 
		{
			engine.beginStartTime();
			
			StringBuffer buffer = new StringBuffer();
			try {
				FileInputStream fs=new FileInputStream(pf); 
				DataInputStream dis = new DataInputStream(fs);
				String line = "";
				while(!stopped){
					line = dis.readLine();
					// The added 1 counts the line terminator that readLine strips.
					engine.PlayRecordPosotion += (line.length() + 1);
					if(line.indexOf("RTL=") >= 0){
						//到了头数据结束的位置
						break;
					}
					buffer.append(line);
					buffer.append("\n");
				}
				
				int rtn = engine.GetpHdr(buffer.toString().getBytes());
				if(rtn < 0){
					reportError(-6);
					return;
				}
				// The RTL line stays in line after the loop, so "RTL=40|512" gives dtLen 40 and
				// skipSize 512.
				String[] d2 = line.split("\\=");
				String[] d3 = d2[1].split("\\|");
				int dtLen = CommUtils.toInt(d3[0]);
				int skipSize = CommUtils.toInt(d3[1]);
				int slt = 0;
				// Each pass skips a chunk before testing the seek, so with seekLimitTime 0 one
				// chunk is still skipped. With seekLimitTime 3 and dtLen 500 per header, headers
				// are read until slt reaches 3000.
				while(!stopped){
					dis.skip(skipSize);
					engine.PlayRecordPosotion += (skipSize);
					if(seekLimitTime != 0 && (slt / 1000) < seekLimitTime){
						line = dis.readLine();
						if(line == null){
							break;
						}
						engine.PlayRecordPosotion += line.length();
						d2 = line.split("\\=");
						d3 = d2[1].split("\\|");
						dtLen = CommUtils.toInt(d3[0]);
						skipSize = CommUtils.toInt(d3[1]);
						slt += dtLen;
					}
					else{
						break;
					}
				}
				
				line = dis.readLine();
				if(line == null){
					reportError(-6);
					return;
				}
				engine.PlayRecordPosotion += line.length();
				d2 = line.split("\\=");
				d3 = d2[1].split("\\|");
				int size = CommUtils.toInt(d3[1]);
				
				engine.m_audioMode = 1007;
				notifyDataType(engine.m_audioMode);
				// The size read from each header line sets the length of the next chunk.
				while(true){
					byte[] buf1 = new byte[size];
					if((rtn = dis.read(buf1)) == -1){
						break;
					}
					boolean flush = false;
					// On a stop request the last chunk is decoded with the flush flag set to 1.
					if(stopped){
						flush = true;
					}
					int decodeRtn = engine.DecodeRaData(buf1,size, flush ? 1 : 0);
					// This check comes before the decode result is tested, so a failed final
					// decode is not reported.
					if(stopped || dis.available() < size){
						break;
					}
					if(decodeRtn < 0){
						reportError(-6);
						return;
					}
					engine.PlayRecordPosotion += size;
					line = dis.readLine();
					if(line == null){
						reportError(-6);
						return;
					}
					engine.PlayRecordPosotion += line.length();
					d2 = line.toString().split("\\=");
					d3 = d2[1].split("\\|");
					size = CommUtils.toInt(d3[1]);
				}
				
				fs.close();
				dis.close();
			} catch (Exception e) {
				// Malformed header lines end up here as well, because a missing "=" or "|" throws
				// during parsing.
				AppLog.logStackTrace(e);
				reportError(-6);
				return;
			}
		}
	}
}
