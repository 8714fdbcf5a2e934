/*
 * Downloads an HLS playlist, collects its segment URIs and durations into a shared static list,
 * then fetches each segment and splits its body into ADTS AAC frames that go into dataBuffer as
 * AudioPacket objects. run repeats download rounds until stopped or until a round reports an ended
 * playlist. Each round fetches the playlist and parses it, either inline or on a helper thread
 * coordinated through waitLock and playlistReady. It then applies any pending seekRatio by
 * skipping whole segments and early frames, and streams segments starting at currentM3u8Index.
 * Failures back off through waitBeforeRetry, and seek and stopData only set fields that the loops
 * read.
 */
package cn.soltetro.utils;

import android.text.TextUtils;

import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.M3uUrlItem;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Vector;

public class HlsDownloadTask extends LivePlayDataThread {
	private void logMessage(String message) {}

	/**
	 * Reads exactly length bytes in chunks of up to 8192 and throws EOFException if the stream
	 * ends first. The initial capacity is capped so a large declared length is not preallocated.
	 */
	private static byte[] readBytes(InputStream in, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Skips exactly length bytes by reading into a scratch buffer, throwing EOFException on early
	 * end. A zero or negative length reads nothing.
	 */
	private static void discardBytes(InputStream in, int length) throws IOException {
		byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			remaining -= n;
		}
	}

	/**
	 * Reads to end of stream; used when the playlist size is unknown, such as a Content-Length of
	 * -1.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) >= 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Sets the flag before notifyAll under the same lock, so a waiter that checks later still sees
	 * it. It is called more than once per parse, and repeated calls just leave the flag true.
	 */
	private void signalPlaylistReady() {
		synchronized (waitLock) {
			playlistReady = true;
			waitLock.notifyAll();
		}
	}

	/**
	 * Static, so every instance shares the list and it outlives a task. Rounds only append URIs
	 * not already present, so refetching a live playlist adds only new segments.
	 */
	public static Vector<M3uUrlItem> m3u8Items = new Vector<M3uUrlItem>();
	private static final int connectTimeoutMs = 5000;
	private static final int readTimeoutMs = 5000;
	private static final int maxBackoffSeconds = 30;
	/**
	 * Set when the playlist contains #EXT-X-ENDLIST; it decides whether a round returns 2 (stop)
	 * or 3 (refetch).
	 */
	private static boolean purePlayback = false;
	private RangeInfo rangeInfo;
	int retryCount = 0;
	/**
	 * Kept between rounds so a refetched live playlist resumes after the segments already handled.
	 */
	private int currentM3u8Index = 0;
	/**
	 * A positive value makes the next round skip ahead by that fraction of demandWholeTime; -1 or
	 * 0 means no skip.
	 */
	private double seekRatio = -1.0D;
	private BufferedReader playlistReader = null;
	/**
	 * Stays 0 until the first ADTS header of this task is parsed; while 0, each successful segment
	 * response rewrites heartPara and sets audio mode 1001.
	 */
	private int audioParamsSet;
	private Object waitLock;
	private boolean playlistReady = false;
	
	@Override
	public void run()
	{
		logMessage("DownloadHlsData run begin " + this);
		CommUtils.initThread();
		int status;
		// Only status 2 ends the loop; 0 (failure after backoff) and 3 (live playlist) start
		// another round after the URL is re-recorded in heartPara.
		while (!this.stopped)
		{
			this.engine.heartPara.realUrl = this.playData.url;
			status = downloadRound();
			if (status == 1) {
				continue;
			}
			if (status == 2) {
				break;
			}
		}
		logMessage("DownloadMp3Thread run end " + this);
	}

	private int downloadRound() {
		return fetchHttpDataRange();
	}

	private int fetchHttpDataRange()
	{
		logMessage("GetHttpDataRange s: " + this.playData.url + " rangeStart: " + this.rangeInfo.start);
		// The connection state is announced only while demandWholeTime is not positive, which
		// holds until a parsed playlist sets a total.
		if (this.engine.demandWholeTime <= 0) {
			this.engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION);
		}
		HttpURLConnection httpURLConnection = null;
		try
		{
			AppLog.logMarker("hls url = " + this.playData.url);
			URL url = new URL(this.playData.url);
			httpURLConnection = (HttpURLConnection)url.openConnection();
			AppLog.logTrace("hls 连接成功");
			httpURLConnection.setConnectTimeout(connectTimeoutMs);
			httpURLConnection.setReadTimeout(readTimeoutMs);
			AppLog.logTrace("hls 设置超时成功");
			int code = httpURLConnection.getResponseCode();
			AppLog.logMarker("hls code: = " + code);
			// Any status other than 200 or 206 backs off and returns 0, so run fetches the
			// playlist again.
			if ((code != 206) && (code != 200)) {
				AppLog.logTrace("hls 连接出错: = " + code);
				waitBeforeRetry();
				return 0;
			}
			String rangHead = httpURLConnection.getHeaderField("Content-Range");
			int size = 0;
			if (!TextUtils.isEmpty(rangHead))
			{
				String[] message = rangHead.split("/");
				if (message.length >= 2) {
					size = CommUtils.parseInt(message[1]);
					logMessage("Content-Range rangeSize: " + size);
				}
			}
			else
			{
				size = httpURLConnection.getContentLength();
				logMessage("getContentLength rangeSize: " + size);
			}
			InputStream inputStream = httpURLConnection.getInputStream();
			DataInputStream in = new DataInputStream(inputStream);
			byte[] data = size > 0 ? readBytes(in, size) : readAll(in);
			// The body is decoded with the platform default charset and re-encoded so it can be
			// read line by line through playlistReader, which the helper thread also reads.
			String tempString = new String(data);
			ByteArrayInputStream is = new ByteArrayInputStream(tempString.toString().getBytes());
			InputStreamReader isReader = new InputStreamReader(is);
			this.playlistReader = new BufferedReader(isReader);
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			inputStream.close();
			AppLog.logMarker("hls playData.m_HasWholeDuration =" + this.playData.hasWholeDuration + " iM3uUrlItems.size " + m3u8Items.size());
			if (!this.playData.hasWholeDuration)
			{
				purePlayback = false;
				double wholeTime = 0.0D;
				double lastTmpItemTimeLength = 0.0D;
				// Any line containing '#' counts as a tag, and #EXTINF durations are summed and
				// kept for the next URI line. Other lines become entries weighted by the latest
				// #EXTINF unless already listed. Blank lines can be added but are skipped when
				// segments are fetched.
				while ((tempString = this.playlistReader.readLine()) != null) {
					if (tempString.indexOf("#") >= 0)
					{
						if (CommUtils.startsWith(tempString, "#EXTINF")) {
							// Drops everything up to the colon plus the final character, so
							// "#EXTINF:9.5," yields "9.5".
							String timeString = tempString.substring(tempString.indexOf(":") + 1, tempString.length() - 1);
							lastTmpItemTimeLength = CommUtils.parseDouble(timeString);
							wholeTime += lastTmpItemTimeLength;
						}
						if (CommUtils.startsWith(tempString, "#EXT-X-ENDLIST"))
						{
							purePlayback = true;
							AppLog.logTrace("hls purePlayback =" + purePlayback);
						}
					} else if (!StreamProtocolUtils.containsItem(tempString, m3u8Items))
					{
						M3uUrlItem m3U8Item = new M3uUrlItem();
						m3U8Item.title = tempString;
						m3U8Item.weight = lastTmpItemTimeLength;

						AppLog.logMarker("tmpItem.M3u8FileID " + m3U8Item.title);
						m3u8Items.addElement(m3U8Item);
					}
				}
				this.engine.demandWholeTime = ((int)wholeTime);
			} else {
				// Cleared before the helper starts so this round waits for the new parse and not
				// for a flag left by an earlier round.
				synchronized (waitLock) {
					playlistReady = false;
				}
				// The helper signals once more than five segments are listed, so downloading can
				// begin before a long playlist is fully read. Its finally block signals again so
				// the waiter is released on error, and also when the engine is seeked and nothing
				// is parsed.
				new Thread()
				{
					@Override
					public void run()
					{
						try
						{
							String wholeTime = null;
							double lastTmpItemTimeLength = 0.0D;
							if (!HlsDownloadTask.this.engine.isSeeked)
							{
								HlsDownloadTask.purePlayback = false;
								double wholeTimex = 0.0D;
								while ((wholeTime = HlsDownloadTask.this.playlistReader.readLine()) != null)
								{
									AppLog.logMarker("hls begin tempString2 " + wholeTime);
									if (wholeTime.indexOf("#") >= 0)
									{
										if (CommUtils.startsWith(wholeTime, "#EXTINF")) {
											String timeString = wholeTime.substring(wholeTime.indexOf(":") + 1, wholeTime.length() - 1);
											lastTmpItemTimeLength = CommUtils.parseDouble(timeString);
											wholeTimex += lastTmpItemTimeLength;
										}
										if (CommUtils.startsWith(wholeTime, "#EXT-X-ENDLIST"))
										{
											HlsDownloadTask.purePlayback = true;
											AppLog.logMarker("hls purePlayback =" + HlsDownloadTask.purePlayback);
										}
									} else if (!StreamProtocolUtils.containsItem(wholeTime, HlsDownloadTask.m3u8Items))
									{
										M3uUrlItem m3U8Item = new M3uUrlItem();
										m3U8Item.title = wholeTime;
										m3U8Item.weight = lastTmpItemTimeLength;
										HlsDownloadTask.m3u8Items.addElement(m3U8Item);
										if (HlsDownloadTask.m3u8Items.size() > 5) {
											if(!HlsDownloadTask.this.engine.isSeeked)
												signalPlaylistReady();
										}
									}
								}
								HlsDownloadTask.this.engine.demandWholeTime = ((int)wholeTimex);
								AppLog.logMarker("hls 获取最后的 iM3uUrlItems.size " + HlsDownloadTask.m3u8Items.size());
							} else {
								AppLog.logMarker("hls iM3uUrlItems size()" + HlsDownloadTask.m3u8Items.size() + " playbackEngine.demandWholeTime " + HlsDownloadTask.this.engine.demandWholeTime);
							}
						}
						catch (Exception e)
						{
							AppLog.logStackTrace(e);
						}
						finally
						{
							signalPlaylistReady();
						}
					}
				}
						.start();
				// When the engine is seeked, the existing list is reused without waiting.
				// Otherwise the loop rechecks the flag after each wake and also stops waiting once
				// the task is stopped.
				if(!engine.isSeeked){
					AppLog.logMarker("hls begin wait ");
					synchronized (waitLock) {
						while (!playlistReady && !this.stopped) {
							SerializationUtil.waitOn(waitLock);
						}
					}
					AppLog.logMarker("hls end wait ");
				}
			}

			int jumpTime = 0;
			boolean isReadJump = false;
			double tmpJumpTime = 0.0D;
			// Converts the fraction to whole seconds; demandWholeTime 600 with seekRatio 0.25
			// gives jumpTime 150.
			if (this.seekRatio > 0.0D) {
				jumpTime = (int) (this.engine.demandWholeTime * this.seekRatio);

				AppLog.logTrace("hls jumpTime =" + jumpTime + "playbackEngine.demandWholeTime " + this.engine.demandWholeTime);
				isReadJump = true;
			}
			int itemTimeLength = 0;
			boolean isLastTsFile = false;
			// An ended playlist is always played from its first segment.
			if (purePlayback) {
				this.currentM3u8Index = 0;
			}

			AppLog.logMarker("hls playbackEngine.demandWholeTime" + this.engine.demandWholeTime + "jumpTime =" + jumpTime + " iM3uUrlItems.size() " + m3u8Items.size() + " curM3U8Index " + this.currentM3u8Index);
			int curM3U8Index = this.currentM3u8Index;
			while ((curM3U8Index < m3u8Items.size()) && (!this.stopped))
			{
				M3uUrlItem tempItem = m3u8Items.get(curM3U8Index);
				if (!TextUtils.isEmpty(tempItem.title))
				{
					String M3u8FilePath;
					// Relative URIs are resolved against the playlist URL up to its last slash, so
					// "a/b/list.m3u8" with "s1.ts" gives "a/b/s1.ts". With no slash the result
					// starts with "/".
					if (CommUtils.startsWith(tempItem.title, "http://") || CommUtils.startsWith(tempItem.title, "https://")) {
						M3u8FilePath = tempItem.title;
					} else {
						String isRequestSuccess = "";
						int lastWriteCount = this.playData.url.lastIndexOf("/");
						if (lastWriteCount >= 0) {
							isRequestSuccess = this.playData.url.substring(0, lastWriteCount);
						}
						M3u8FilePath = isRequestSuccess + "/" + tempItem.title;
					}
					// Segments are skipped while their running duration does not exceed jumpTime,
					// and the first one that passes it keeps the remainder in milliseconds. With
					// 10-second segments and jumpTime 155, the sixteenth segment reaches 160, and
					// tmpJumpTime becomes (155 - 150) * 1000 = 5000.
					if (isReadJump)
					{
						tmpJumpTime += tempItem.weight;
						logMessage("tmpJumpTime" + tmpJumpTime);
						if (jumpTime < tmpJumpTime)
						{
							isReadJump = false;

							tmpJumpTime = (jumpTime - (tmpJumpTime - tempItem.weight)) * 1000;
						}
						else
						{
							curM3U8Index++;
							continue;
						}
					}
					int rangeTotalSize = m3u8Items.size();
					// Only the segment that is last in the list when it is reached can have its
					// final packet marked ended.
					if (curM3U8Index == rangeTotalSize - 1) {
						isLastTsFile = true;
					}
					httpURLConnection = null;
					try
					{
						URL httpURLConnection1 = new URL(M3u8FilePath);
						httpURLConnection = (HttpURLConnection)httpURLConnection1.openConnection();
						httpURLConnection.setConnectTimeout(3000);
						httpURLConnection.setReadTimeout(3000);
						code = httpURLConnection.getResponseCode();
						AppLog.logMarker("hls totalUrlString " + M3u8FilePath + " code " + code + " iM3uUrlItems.size() " + m3u8Items.size());
						if ((code == 206) || (code == 200))
						{
							String m3u8FileStream1 = httpURLConnection.getHeaderField("Content-Range");

							if (this.audioParamsSet == 0) {
								this.engine.heartPara.container = "hls+demand";
								this.engine.heartPara.audio_Content = "aac";
								this.engine.m_audioMode = 1001;
							}
							int rangSize = 0;
							if (!TextUtils.isEmpty(m3u8FileStream1)) {
								String[] m3u8FileDataInput = m3u8FileStream1.split("/");
								if (m3u8FileDataInput.length >= 2) {
									rangSize = CommUtils.parseInt(m3u8FileDataInput[1]);
								}
							} else {
								rangSize = httpURLConnection.getContentLength();
							}
							// A segment whose size is unknown or zero is not read at all, and the
							// loop moves to the next segment.
							if (rangSize > 0) {
								InputStream m3u8FileStream = httpURLConnection.getInputStream();
								DataInputStream isInputStream = new DataInputStream(m3u8FileStream);
								int getSize = 0;
								while (!this.stopped) {
									// frames are only parsed while the engine is in AAC mode
									if (this.engine.m_audioMode != 1001) {
										continue;
									}
									// getSize counts the body bytes consumed, and reaching
									// rangSize ends the segment.
									if (getSize >= rangSize) {
										AppLog.logDebug("PlayEngineManager hls getSize >= rangeSize " + getSize + " rangeSize " + rangSize);
										break;
									}
									// Each byte is rendered as an 8-character binary string so
									// ADTS bit fields can be taken by substring. A frame starts
									// with twelve 1 bits, the syncword. End of stream on either of
									// the first two bytes stops the segment.
									int high = isInputStream.read();
									String high8 = Integer.toBinaryString(high);
									while (high8.length() < 8) {
										high8 = "0" + high8;
									}
									int low = isInputStream.read();
									if ((high < 0) || (low < 0)) {
										break;
									}
									String low8 = Integer.toBinaryString(low);
									while (low8.length() < 8) {
										low8 = "0" + low8;
									}
									String channelHead = new StringBuilder().append(high8).append(low8).toString();
									String nowTest1 = channelHead.substring(0, 12);
									getSize += 2;
									if (nowTest1.equals("111111111111"))
									{
										// Bits 2 to 5 of bytes 3 and 4 hold the sampling frequency
										// index, and bits 7 to 9 hold the channel configuration.
										// They are stored in the engine only for the first frame
										// of the task.
										String two1 = Integer.toBinaryString(isInputStream.read());
										while (two1.length() < 8) {
											two1 = "0" + two1;
										}
										String two2 = Integer.toBinaryString(isInputStream.read());
										while (two2.length() < 8) {
											two2 = "0" + two2;
										}
										String twos = new StringBuilder().append(two1).append(two2).toString();
										int index = Integer.valueOf(twos.substring(2, 6), 2).intValue();
										String channel = twos.substring(7, 10);

										if (this.audioParamsSet == 0)
										{
											this.audioParamsSet = 1;
											this.engine.nChannels = Integer.valueOf(channel, 2).intValue();
											this.engine.aacSample_Index = index;
											this.engine.nChannels_decoder = this.engine.nChannels;
											logMessage("hls 音频参数nChannels: " + this.engine.nChannels + " aacSample_Index " + this.engine.aacSample_Index);
										}
										String three1 = Integer.toBinaryString(isInputStream.read());
										while (three1.length() < 8) {
											three1 = "0" + three1;
										}
										String three2 = Integer.toBinaryString(isInputStream.read());
										while (three2.length() < 8) {
											three2 = "0" + three2;
										}
										// Takes the first 11 bits of bytes 5 and 6 and subtracts
										// the 6 header bytes already read. For example, bits
										// 00010000000 give 128, so 122 more bytes form the frame
										// and getSize grows by 2 + 4 + 122 = 128.
										String three3 = new StringBuilder().append(three1).append(three2).toString();
										String thres = three3.substring(0, 11);
										int frameLen = Integer.valueOf(thres, 2).intValue() - 6;
										if (frameLen < 0) {
											AppLog.logDebug("hls frameLen < 0");
											break;
										}
										byte[] frameData = new byte[frameLen];
										isInputStream.readFully(frameData);
										int readFrameLen = frameLen;
										if (readFrameLen < 0)
										{
											AppLog.logDebug("hls frameLen < 0");
											break;
										}
										AudioPacket dataPacket = new AudioPacket();
										dataPacket.data = frameData;
										dataPacket.start = 0;
										this.engine.m_capacity += readFrameLen + 6;
										getSize += readFrameLen + 4;

										this.engine.sendCapacityToUI(this.engine.m_capacity);
										// The frame count is estimated as segment size over this
										// frame's size, and each frame advances itemTimeLength by
										// the segment duration divided by that count. A 10-second
										// segment of 12800 bytes with 128-byte frames gives 100
										// frames of 100 ms each.
										int tsframeCount =rangSize/(readFrameLen + 6);
										if (this.engine.aac_frameLen == 0) {
											this.engine.aac_frameLen = readFrameLen;
										}
										itemTimeLength += (int) (tempItem.weight * 1000.0D / tsframeCount);
										// Frames before the seek offset in the target segment are
										// counted but not queued.
										if (itemTimeLength < tmpJumpTime) {
											continue;
										}
										// Frames of 16 bytes or fewer are dropped. The last queued
										// frame of the last segment is flagged ended once the
										// segment is fully consumed.
										if (readFrameLen > 16)
										{
											if (isLastTsFile && (getSize >= rangSize)) {
												dataPacket.ended = true;
											}
											this.dataBuffer.pushData(dataPacket);
										}
										else
										{
											logMessage("hls  frameLen " + readFrameLen);
										}
									}
									else
									{
										// Without a syncword a third byte is read so an ID3 header
										// can be recognised. Otherwise the three bytes are
										// dropped, and scanning resumes at the next pair.
										int third = isInputStream.read();
										getSize++;

										// "ID3" tag header
										if ((high == 73) && (low == 68) && (third == 51))
										{
											AppLog.logDebug("hls 存在ID3");
											byte[] tagData = new byte[7];
											isInputStream.readFully(tagData);
											getSize += 7;

											// Ten header bytes are already consumed, so the
											// GetTagLenFromFile result minus 10 is skipped; a
											// non-positive result ends the segment.
											int id3tagLen = this.engine.GetTagLenFromFile(tagData);
											id3tagLen -= 10;
											logMessage("hls id3len " + id3tagLen);
											if (id3tagLen <= 0) {
												break;
											}
											discardBytes(isInputStream, id3tagLen);
											getSize += id3tagLen;
										}
									}
								}
								m3u8FileStream.close();
								isInputStream.close();
								if (httpURLConnection != null)
									httpURLConnection.disconnect();
							}
						}
					}
					catch (Exception httpURLConnection1)
					{
						// retry the same segment
						curM3U8Index--;
						logMessage("hls Exception e " + httpURLConnection1);
						AppLog.logStackTrace(httpURLConnection1);
						waitBeforeRetry();
					}
				}
				curM3U8Index++;
			}
			// The next round starts from here, after the segments already handled.
			this.currentM3u8Index = curM3U8Index;
			int i;
			// A live playlist returns 3 so run refetches it, and seekRatio is cleared so later
			// rounds skip nothing. An ended playlist returns 2, which ends run.
			if (!purePlayback) {
				i = 3;
				this.seekRatio = 0.0D;
			}
			else {
				i = 2;
			}
			return i;
		}
		catch (Exception e) {
			AppLog.logStackTrace(e);
			AppLog.logTrace("hls 连接出错e = " + e);
			waitBeforeRetry();
			return 0;
		} finally {
			// Releases whichever connection the variable last held on every exit path, including
			// the early returns.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
		}
	}
	/**
	 * Reports the wait length and a failed state to the engine, then polls every 500 ms so
	 * stopData ends the wait within about half a second. It returns false when the elapsed whole
	 * seconds exceed waitSec and true if stopped first; callers ignore the result.
	 */
	private boolean waitBeforeRetry() {
		long waitSec = maxBackoffSeconds;
		long startTime = System.currentTimeMillis() / 1000L;
		// The wait is 2 to the power retryCount while retryCount is below 5 (1 to 16 seconds),
		// otherwise maxBackoffSeconds; for example, retryCount 3 waits 8 seconds.
		waitSec = retryCount < 5 ? (long)Math.pow(2.0D, retryCount) : maxBackoffSeconds;
		if (waitSec > maxBackoffSeconds)
			waitSec = maxBackoffSeconds;
		this.engine.SendPlayInfo(1, (int) waitSec);
		this.engine.SendPlayState(PlaybackEngine.MSG_ARG2_PLAY_STATE_FAILED);
		while (!this.stopped) {
			try {
				Thread.sleep(500L);
			}
			catch (InterruptedException e)
			{
				AppLog.logStackTrace(e);
			}
			if (System.currentTimeMillis() / 1000L - startTime > waitSec) {
				return false;
			}
		}
		return true;
	}
	
@Override
public int getReadPosition()
{
	// rangeInfo.duration starts at -1.
	return rangeInfo.duration;
}

@Override
public void seek(double pos)
{
	// The skip happens only when the next round starts, because fetchHttpDataRange reads seekRatio
	// only near its beginning. Clearing dataBuffer drops packets queued from the old position.
	seekRatio = pos;
	rangeInfo.start = ((int)(getReadPosition() * pos));
	retryCount = 0;
	this.dataBuffer.clearBuffers();
}

@Override
public int waitDataType()
{
	return 1;
}
public void setSeekRatio(double seekRatio) {
	this.seekRatio = seekRatio;
}
@Override
public void pause()
{
	paused = true;
	retryCount = 0;
}
@Override
public void resumeData()
{
	paused = false;
	retryCount = 0;
}

@Override
public void stopData()
{
	stopped = true;
}

@Override
public boolean isStopped()
{
	return this.stopped;
}

@Override
public synchronized AudioPacket readData(int size)
{
	return dataBuffer.readData(size);
}

@Override
public int getWritePosition()
{
	return 0;
}

@Override
public int getBufferSize()
{
	return 0;
}

public HlsDownloadTask(PlaybackEngine engine, PlayEngineData playData)
{
	super(engine, playData);
	// Unless the engine is seeked, the shared list is replaced so a new stream does not reuse old
	// entries. aac_frameLen is reset so it takes the first frame length of this stream.
	if (!engine.isSeeked)
	{
		AppLog.logTrace("hls 清空原有的列表");
		if (m3u8Items != null) {
			m3u8Items.clear();
		}
		m3u8Items = null;
		m3u8Items = new Vector<M3uUrlItem>();
	}
	this.rangeInfo = new RangeInfo();
	this.rangeInfo.start = 0;
	this.rangeInfo.duration = -1;
	this.audioParamsSet = 0;
	this.waitLock = new Object();
	engine.aac_frameLen = 0;
	this.engine = engine;
}
public double getProgress()
{
	int dura = this.rangeInfo.duration;
	// With a positive duration this divides two ints, so the quotient is truncated before
	// widening; otherwise it returns seekRatio.
	return dura > 0 ? this.rangeInfo.start / dura : this.seekRatio;
}

public static class RangeInfo
{
	/**
	 * duration -1 marks an unknown length.
	 */
	public int start = 0;
	public int duration = -1;
}


}
