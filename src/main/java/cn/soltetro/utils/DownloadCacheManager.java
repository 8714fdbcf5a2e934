/*
 * Buffers downloaded audio between a writer thread and a reader, in one of two modes chosen per
 * call: file mode needs a range record, a non-empty engine url and an engine that supports
 * caching. In file mode, bufferData writes each packet into the engine's temporary file at its
 * stream offset and records the written span in the engine's cacheList. readData then finds the
 * span holding readPos and reads through a separate handle on the same file. In memory mode,
 * packets queue in buffers and readData slices the requested sizes off the head. Writers wait on
 * fullLock when too far ahead, readers wait up to 1.5 s on emptyLock and get null, and each side
 * notifies the other's lock after progress; attach must run before bufferData gets a range record
 * or readData a non-negative size, since both dereference engineData.
 */
package cn.soltetro.utils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

public class DownloadCacheManager
{
	public int readPos = 0;				// 当前读取的偏移量
	/**
	 * Total byte length of the stream, set by attach and overwritten from each range record in
	 * file mode; readData clamps the final read to it when it is positive.
	 */
	public int totalLength = 0;
	
	/**
	 * Memory-mode queue of packets, oldest first; readData consumes from index 0 and may trim the
	 * head packet in place.
	 */
	public Vector<AudioPacket> buffers = new Vector<AudioPacket>();
	/**
	 * Maintained only by pushData and the seekPos < 0 path of readData; the memory path of
	 * bufferData measures the queue with computeBufferSize instead.
	 */
	private long bufferedBytes = 0;
	
	/**
	 * Memory-mode limit: once the queue holds at least 204800 bytes, the writer waits on fullLock.
	 */
	private final static int BUFFER_THRESHOLD = 200 * 1024;
	private final static double REFILL_THRESHOLD = 2.4 * 1024 * 1024;	// 写入位置超前读取位置达到此值时，写入线程等待
	
	private PlaybackEngine playbackEngine = null;
	private PlayEngineData engineData = null;
    /**
     * Reader's own handle on the temporary file, opened lazily and set back to null after the
     * final chunk or an I/O error, so the next read reopens it.
     */
    public RandomAccessFile tmpReadFile = null;
    
    /**
     * Guards buffers for the methods that take it; emptyLock is where readers wait for data and
     * fullLock is where writers wait for space.
     */
    private Object bufferLock = new Object();
    private Object emptyLock = new Object();
    protected Object fullLock = new Object();
	
	
	public DownloadCacheManager() 
	{
    	buffers.clear();
    	bufferedBytes = 0;
	}
	
	// 获取当前缓存的数据长度
	public int getBufferLength()
	{
		int lenght = 0;
		// Counts only packets whose data is non-null.
		synchronized (bufferLock) 
		{
			for (int i = 0; i < buffers.size(); ++i)
			{
				if (buffers.get(i).data != null)
					lenght += buffers.get(i).data.length;
			}
		}
		return lenght;
	}
	
	// 按pos移动缓存指针
	public void movePos(int pos)
	{
		synchronized (bufferLock)
		{
			// Subtracts each non-null packet's length from pos in turn, stops once the remainder
			// is less than that length, and otherwise drops the head packet.
			for (int count = 0; count < buffers.size(); count++)
			{
				if (buffers.get(count).data != null)
				{
					AppLog.logTrace("PlayEngineManager movepos" + pos );
					pos -= buffers.get(count).data.length;
					if (pos < buffers.get(count).data.length)
					{	// 半个block
						break;
					}
					else
					{	// 整个block
						buffers.remove(0);
					}
				}
			}
			AppLog.logTrace("PlayEngineManager getBufLenght() " + this.getBufferLength());
		}
	}
	
	// 唤醒read
	public void wakeReader()
	{
		SerializationUtil.notifyAllOn(emptyLock);
	}
	
	// 向缓冲区添加数据
	public void appendData(AudioPacket data)
	{
		// No range record is passed, so bufferData always takes the memory path here.
		bufferData(data, null);
	}
	
	public void attach(PlaybackEngine engine, PlayEngineData pD, int totalPages)
	{
		// Only the first engine is kept; later calls replace engineData and totalLength but leave
		// the engine as it was.
		if (playbackEngine == null)
		{
			playbackEngine = engine;
		}
		totalLength = totalPages;
		engineData = pD;
	}
	
	public void bufferData(AudioPacket data, Mp3DownloadThread.RangeInfo downloadInfo)
	{
		if (downloadInfo != null && !CommUtils.isEmpty(engineData.url) && playbackEngine.supportCache) 
		{
			synchronized (bufferLock)
			{
				if (playbackEngine.mTmpWriteFile != null)
				{
					try
					{
	    				// Writes at the record's startPos, so each packet lands at its byte offset
	    				// in the stream rather than being appended.
	    				playbackEngine.mTmpWriteFile.seek(downloadInfo.startPos);
	    				playbackEngine.mTmpWriteFile.write(data.data);

	    				// Records the write as a span: type is its start and count its end, and
	    				// enabled marks it complete, which readData requires; e.g. startPos 0 and
	    				// a 4096-byte packet give span 0..4096 and move startPos to 4096.
	    				PlayParams params = new PlayParams();
	    				params.type = downloadInfo.startPos;
	    				totalLength = downloadInfo.totalSize;
	    				downloadInfo.startPos = downloadInfo.startPos + data.getDataLength();
	    				params.count = downloadInfo.startPos;
	    				params.enabled = true;
	    				
	    				// 通知UI更新下载进度
	    				playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_BUFFER_SIZE, downloadInfo.startPos, downloadInfo.totalSize); 
	    				
	    				playbackEngine.cacheList.add(params);
	    				// Reaching totalSize means the download is complete, and every recorded
	    				// span is logged.
	    				if (params.count == downloadInfo.totalSize)
	    				{
	    					for (int i = 0; i < playbackEngine.cacheList.size(); i++)
	    					{
	    						PlayParams data1 = playbackEngine.cacheList.get(i);
	    						AppLog.logMarker("bufferData  read data.begin  " + data1.type + "--data.end " + data1.count);
	    					}
	    				}
	    				
	    				// Back-pressure: with readPos 1,000,000 and startPos 3,600,000 the lead is
	    				// 2,600,000, which is at least 2,516,582.4, so the writer waits until
	    				// readData notifies fullLock.
	    				if (downloadInfo.startPos - this.readPos >= REFILL_THRESHOLD)
	    				{
		    				// 等待读取线程唤醒
		    				SerializationUtil.waitOn(fullLock);
	    				}
					}
					catch (IOException e)
					{
						e.printStackTrace();
						
						// 文件写出错，重建临时文件
						try
	    				{
							// 清除原有记录
							playbackEngine.cacheList.clear();
							// With the span list cleared, readData sees fewer than three spans and
							// waits until the recreated file has new ones.
							playbackEngine.mTmpWriteFile.close();
							playbackEngine.mTmpWriteFile = null;
							
							// Same fixed path that openReadFile opens, so the reader's handle and
							// the writer's file refer to one file.
							String tmpFile = SolteTroApplication.gFilePath + "downloadTmp/1.tmp";
							File file = new File(tmpFile);
							if (file.exists())
							{
								file.delete();
							}
    				    	// 创建临时文件
							playbackEngine.createTmpFileStream(engineData.url, downloadInfo.totalSize);
	    				}
	    				catch (IOException e2)
	    				{
	    					e2.printStackTrace();
	    				}
						
						AppLog.logMarker("bufferData e " + e + "  fileDataInfo.startPos " + downloadInfo.startPos);
					}
				}
				else
				{
					// With no write file yet, only the file is created on this call.
					playbackEngine.createTmpFileStream(engineData.url, downloadInfo.totalSize);
				}
			}
		}
		else
		{
			synchronized (bufferLock) 
			{
				// Memory mode still advances the range record, so the caller's offset tracks what
				// was queued.
				buffers.addElement(data);
				if (downloadInfo != null)
					downloadInfo.startPos += data.getDataLength();
				SerializationUtil.notifyAllOn(emptyLock);
			}
			
			// Checked outside bufferLock, so the writer does not hold bufferLock while it waits
			// here.
			if (computeBufferSize() >= BUFFER_THRESHOLD) 
			{
				SerializationUtil.waitOn(fullLock);
			}
		}
	}
	
	// 停止写入
	public void wakeAll()
	{
		// Releases both sides at once, so blocked reader and writer threads can return.
		SerializationUtil.notifyAllOn(emptyLock);
		SerializationUtil.notifyAllOn(fullLock);
	}
	
	// 打开读取文件
	public void openReadFile()
	{
		if (tmpReadFile == null)
		{
			try
			{
				String tmpFile = SolteTroApplication.gFilePath + "downloadTmp/1.tmp";
				File file = new File(tmpFile);
				// Opened in rw mode; on FileNotFoundException the trace is printed and tmpReadFile
				// stays null.
				tmpReadFile = new RandomAccessFile(file, "rw");
				AppLog.logMarker("bufferData read  mTmpReadFile" + tmpReadFile);
			} catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public synchronized AudioPacket readData(int seekPos)
	{
		// seekPos is the requested byte count, or negative to take the next whole packet; every
		// miss returns null after waiting.
		boolean waitForMore = false;
		AudioPacket data = null;
		if (seekPos < 0)
		{	// 配置data大小的数据
			if (buffers.size() > 0) 
			{
				data = buffers.get(0);
				bufferedBytes -= data.getDataLength();
				buffers.remove(0);
				
				synchronized (bufferLock) 
				{
					//通知写入线程空间有余
					SerializationUtil.notifyAllOn(fullLock);
				}
			}
			else
				waitForMore = true;
		}
		else if (!CommUtils.isEmpty(engineData.url) && playbackEngine.supportCache)
		{
			try
			{
	    		// File mode reads only once at least three spans exist; with fewer it waits.
	    		if (playbackEngine != null && playbackEngine.cacheList.size() >= 3)
	    		{
	    			if (tmpReadFile == null)
	    			{
	    				openReadFile();
	    			}
	    			PlayParams tmpParam = null;
	    			boolean found = false;
	    			for (int i = 0; i < playbackEngine.cacheList.size(); i++)
	    			{
	    				// tmpParam always ends up as the newest span, which the refill check below
	    				// compares against.
	    				tmpParam = playbackEngine.cacheList.lastElement();
	    				PlayParams data1 = playbackEngine.cacheList.get(i);
	    				AppLog.logMarker("bufferData  read data.begin  " + data1.type + "--data.end " + data1.count + " seekPos " + this.readPos + " size " + seekPos);
	    				// 读取位置在首块数据之前，等待
	    				if (i == 0 && this.readPos < data1.type)
	    				{
	    					waitForMore = true;
	    					break;
	    				}
	    				if (this.readPos >= data1.type && this.readPos <= data1.count)
	    				{
	    					if (data1.enabled)
	    					{	// 本块数据下载完成
	    						// A read that crosses this span's end also needs the next span to
	    						// be complete, unless this span is the last one.
	    						if (this.readPos + seekPos > data1.count)
	    						{	// 下一块数据
			    					if (i + 1 < playbackEngine.cacheList.size())
			    					{
				    					data1 = playbackEngine.cacheList.get(i + 1);
				    					if (data1.enabled)
				    					{	// 下一块数据下载完成
				    						tmpReadFile.seek(this.readPos);
				    						found = true;
				    						break;
				    					}
				    					else
				    					{	// 下一块数据未下载完成
				    						waitForMore = true;
				    						break;
				    					}
			    					}
			    					else
			    					{	// 本块数据是最后一块数据，
			    						tmpReadFile.seek(this.readPos);
			    						found = true;
			    						break;
			    					}
	    						}
	    						else
	    						{	// 正常数据
	    							tmpReadFile.seek(this.readPos);
	    							found = true;
	    							break;
	    						}
	    					}
	    					else
	    					{	// 本块数据未下载完成
	    						waitForMore = true;
	    						break;
	    					}
	    				}
	    			}
	    			if (found)
	    			{
		    			// 从文件读取指定大小的数据
	    				data = new AudioPacket();
	    				// Clamps the final read: with totalLength 1,000,000, readPos 998,000 and
	    				// seekPos 4096, only 2000 bytes are read and the packet is marked ended.
	    				if (this.readPos + seekPos > totalLength && totalLength > 0)
	    				{
	    					data.data = new byte[totalLength - this.readPos];
							data.ended = true;
	    				}
	    				else
	    				{
	    					data.data = new byte[seekPos];
	    				}
	    				// readFully fills the whole array or throws EOFException, which the catch
	    				// below treats like any other I/O error.
	    				tmpReadFile.readFully(data.data);
	    				if (data.ended)
	    				{	// 如果是最后一块数据，关闭文件，下次重新打开
	    					tmpReadFile.close();
	    					tmpReadFile = null;
	    				}
						readPos = readPos + data.data.length;
						// Wakes the writer once the newest span's end is within 2.4 MB of the
						// advanced readPos.
						if (tmpParam.count - readPos <= REFILL_THRESHOLD)
						{
							//通知写入线程空间有余
							SerializationUtil.notifyAllOn(fullLock);
						}
	    			}
	    		}
	    		else
	    		{
	    			waitForMore = true;
	    		}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				try
				{
					tmpReadFile.close();
				}
				catch (IOException e1)
				{
					e1.printStackTrace();
				}
				tmpReadFile = null;
				waitForMore = true;
			}
		}
		else
		{
			int size = getBufferLength();
			// Needs strictly more queued bytes than requested; an exact match falls through to the
			// tail branch below.
			if (seekPos < size)
			{
				data = new AudioPacket();
				data.data = new byte[seekPos];
				int dataNum = buffers.size();
				int index = 0, count = 0, pos = 0;
				while (index < dataNum) 
				{
					AudioPacket tmp = buffers.get(0);
					int dataLen = tmp.getDataLength();
					// For the head packet, one of three cases holds: it exactly completes the
					// request, it overfills the request and is trimmed to its unread tail, or it
					// is consumed whole and the loop moves on.
					if (dataLen == seekPos - count)
					{
						System.arraycopy(tmp.data, 0, data.data, pos, dataLen);
						data.ended = tmp.ended;
						buffers.remove(0);
						break;
					}
					else if (dataLen > seekPos - count)
					{
						// E.g. with packets of 3000 and 5000 bytes and seekPos 4000, the first is
						// taken whole, then 1000 bytes are copied from the second, which keeps its
						// last 4000 bytes.
						System.arraycopy(tmp.data, 0, data.data, pos, seekPos - count);
						byte tmpBuffer[] = new byte[dataLen - (seekPos - count)];
						System.arraycopy(tmp.data, seekPos - count, tmpBuffer, 0, dataLen - (seekPos - count));
						tmp.data = tmpBuffer;
						break;
					}
					else
					{
						System.arraycopy(tmp.data, 0, data.data, pos, dataLen);
						count += dataLen;
						data.ended = tmp.ended;
						buffers.remove(0);
						pos += dataLen;
						index++;
					}
				}
				synchronized (bufferLock) 
				{
					//通知写入线程空间有余
					SerializationUtil.notifyAllOn(fullLock);
				}
			}
			else
			{	// 缓冲区数据少于请求的数据大小
				int dataNum = buffers.size();
				// A short queue is returned whole only when its last packet is marked ended; ended
				// is copied from each packet, so the result carries the last packet's flag.
				if (dataNum > 0 && buffers.get(dataNum - 1).ended)
				{
					logCache("getArrayBuffer last data ");
					// 拼接尾部数据
					data = new AudioPacket();
					data.data = new byte[size];
					int pos = 0;
					for (int count = 0; count < dataNum; count++) 
					{
						AudioPacket tmp = buffers.get(0);
						int dataLen = tmp.getDataLength();
						System.arraycopy(tmp.data, 0, data.data, pos, dataLen);
						pos += dataLen;
						data.ended = tmp.ended;
						buffers.remove(0);
					}
				}
				else
				{	// 数据不足，暂时返回空
					waitForMore = true;
				}
			}
		}
		if (waitForMore) 
		{
			// Each miss path waits here, bounded at 1500 ms, so the caller regains control and can
			// retry or see a stop after wakeAll.
			SerializationUtil.waitOnTimeout(emptyLock, 1500);
		}
		return data;
	}
	
	
	protected void pushData(AudioPacket data)
    {
		// Appends outside bufferLock and counts bytes in bufferedBytes; it waits on fullLock once
		// 200 KB are counted.
		buffers.addElement(data);
		
		bufferedBytes += data.getDataLength();

		synchronized (bufferLock) 
		{
			SerializationUtil.notifyAllOn(emptyLock);
		}
		
		if (bufferedBytes >= BUFFER_THRESHOLD) 
		{
			SerializationUtil.waitOn(fullLock);
		}
    }
    
	private long computeBufferSize()
	{
		long size = 0;
		// the reader takes packets off the head without bufferLock: the list's own lock keeps them while counted
		synchronized (buffers) 
		{
			for (int i = 0; i < buffers.size(); ++i) 
			{
				size += buffers.get(i).getDataLength();
			}
		}
		return size;
	}
	
	private void logCache(String log)
	{
		// Emits only when debug logging is enabled.
		if (AppLog.debugEnabled) 
		{
			AppLog.logDebugTagged("soltetro", "DownloadCacheMgr " + log);
		}
	}
	
	public void clearBuffers() 
	{
		synchronized (bufferLock) 
		{
			// Empties only the memory queue; bufferedBytes and the file spans are left as they
			// are.
			buffers.clear();
		}
	}
}
