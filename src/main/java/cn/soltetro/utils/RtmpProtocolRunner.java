/*
 * Connects to an RTMP server, performs the handshake and the connect, server-bandwidth,
 * createStream, ping and play exchanges, then reads the audio stream chunk by chunk from the
 * socket and hands audio frames to the playback controller. PlaybackEngine supplies the outgoing
 * message bytes and receives the detected audio format, sample parameters, timestamps and byte
 * counts. LiveDataThread supplies the stop flag, the optional recorder and the packet queue. Chunk
 * headers are parsed inline, caching body length and message type per chunk stream id so that
 * headers which omit them can reuse the last values. Exits close the socket and streams; the
 * result is 0 on stop or normal end, -2 for an audio codec other than MP3 or AAC, and -1 on an
 * exception, oversized length or bad frame.
 */
package cn.soltetro.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.soltetro.net.HostResolver;
import com.chinamobile.cloudapp.bean.AudioPacket;
import com.chinamobile.cloudapp.bean.RtmpChunkInfo;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Vector;

/**
 * 音视频Rtmp流协议处理
 * 
 */
public class RtmpProtocolRunner {
	
	/**
	 * Static, so shared by every call in the process. Each time a custom station's domain resolves
	 * to a non-empty IP, it flips between 0 and 1. The host is replaced by that IP only on the
	 * call that flips it from 0 to 1, so successive successful resolutions alternate between the
	 * IP and the configured host.
	 */
	private static int alternateHostFlag = 0;   

	/**
	 * 音视频Rtmp流协议处理
	 * 
	 * @return 0成功；-2音频格式不支持；-1内部出现错误
	 */
	@SuppressLint({ "UseValueOf", "UseValueOf", "UseValueOf", "UseValueOf", "UseValueOf", "UseValueOf" })
	public static int runRtmpProtocol(PlaybackEngine playbackEngine, PlayEngineData playData, LiveDataThread playControl) {
		AppLog.logDebug("PlayEngineManager RTMPProtocolThread run begin ");

		// Set before anything can fail, so the engine is marked as using RTMP even when this
		// method returns -1.
		playbackEngine.rtmpProtocol = 1;

		CommUtils.prepare();

		// 对象准备
		Socket socket = null;
		// Declared outside the try so the catch block can close whatever was opened before a
		// failure.
		OutputStream outputstream = null;
		DataInputStream dis = null;

		try {
			socket = new Socket();
			// now the socket is impossible to be null
			playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_CONNECTION);

			// 自定义电台：按服务器解析IP，并交替切换主机地址
			if (!playbackEngine.isFromSrvRadio()) {
				AppLog.logDebug("PlayEngineManager Rtmp_Protocol 使用自定义电台");
				// When resolution gives a non-empty IP it replaces m_domain, which is what the
				// socket connects to below; only m_host alternates through alternateHostFlag.
				String ipbyserver = PlaybackEngine.getIPbyServer(playData.m_domain);
				if (!TextUtils.isEmpty(ipbyserver)) {
					playData.m_domain = ipbyserver;
					if (alternateHostFlag == 0) {
						alternateHostFlag = 1;
						// 使用解析出的IP作为主机
						playData.m_host = ipbyserver;
					} else {
						alternateHostFlag = 0;
					}
				}
			}

			AppLog.logDebug("hls PlayEngineManager Http_Protocol Domin " + playData.m_domain
					+ " playData.m_port=" + playData.m_port
					+ " playData.m_host " + playData.m_host
					+ "playData.m_path " + playData.m_path);

			HostResolver hostIp = HostResolver.resolve(playData.m_domain);
			InetSocketAddress isa = new InetSocketAddress(hostIp.getAddress(), CommUtils.toInt(playData.m_port));
			AppLog.logDebug("hls PlayEngineManager connect start isa: " + isa);
			// The connect and every later read are limited to 15000 ms; a stalled server makes a
			// read throw, which the catch turns into -1.
			socket.connect(isa, 15000);
			AppLog.logDebug("hls PlayEngineManager connect end");
			socket.setSoTimeout(15000);
			socket.setKeepAlive(true);
			outputstream = socket.getOutputStream();
			dis = new DataInputStream(socket.getInputStream());

			// The stop flag is polled before each blocking stage; a stop at any of these points
			// closes everything and returns 0, not an error.
			if (playControl.isStopped()) {
				socket.close();
				dis.close();
				outputstream.close();
				return 0;
			}

			// handshake
			AppLog.logMarker("PlayEngineManager RTMPProtocol handshake m_port " + playData.m_port);
			// The engine builds the client's opening handshake bytes. The reads below take the
			// server's one-byte reply and then two 1536-byte blocks, and readFully throws
			// EOFException if the server closes early.
			byte[] shakeHand = playbackEngine.GetHandShakeMsg();

			outputstream.write(shakeHand);
			// The server's single version byte is read and its value is not checked.
			dis.read();
			byte[] serverBlock1 = new byte[1536];
			dis.readFully(serverBlock1);
			byte[] serverBlock2 = new byte[1536];
			dis.readFully(serverBlock2);

			playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_INTERACTION);

			AppLog.logMarker("PlayEngineManager GetAMFConnection playData.m_tcUrl "
					+ playData.m_tcUrl
					+ " playData.m_appPath = "
					+ playData.m_appPath);

			byte[] amf = playbackEngine.GetAMFConnection(playData.m_tcUrl, playData.m_appPath);

			// GetHandShakeServerData must receive both server blocks before serverBlock1 is echoed
			// back to complete the handshake.
			playbackEngine.GetHandShakeServerData(serverBlock1, serverBlock2);
			// serverBlock1 goes back to the server after GetHandShakeServerData has been given both
			// blocks.
			outputstream.write(serverBlock1);
			// Only the connection header from GetSendConnectionHeader goes out here; the AMF body
			// built above follows in parts.
			outputstream.write(playbackEngine.GetSendConnectionHeader());
			// Sends the connect body piece by piece, writing a continuation header between parts
			// while rtmpBodySize is non-zero. The loop ends only when GetAMFConPart leaves
			// rtmpBodySize at 0, so that engine method must reduce it.
			while (true) {
				if (playControl.isStopped()) {
					socket.close();
					dis.close();
					outputstream.close();
					return 0;
				}
				outputstream.write(playbackEngine.GetAMFConPart(amf));
				if (playbackEngine.rtmpBodySize == 0) {
					// Drains the server's replies to connect without parsing them. 1024-byte reads
					// repeat until one returns fewer bytes, including -1 at end of stream, which
					// is taken as the end of the burst.
					while (true) {
						if (playControl.isStopped()) {
							socket.close();
							dis.close();
							outputstream.close();
							return 0;
						}
						int ret = 0;

						byte[] _tmp = new byte[1024];
						ret = dis.read(_tmp);
						AppLog.logDebug("PlayEngineManager read ret=" + ret);
						if (ret < 1024)
							break;
					}
					if (playControl.isStopped()) {
						socket.close();
						dis.close();
						outputstream.close();
						return 0;
					}
					AppLog.logMarker("PlayEngineManager GetSendServerBW");
					// With the connect replies discarded, the bandwidth, createStream and ping
					// messages are sent back to back, each as a header followed by a body.
					byte[] serverbw = playbackEngine.GetSendServerBW();
					outputstream.write(playbackEngine.GetSendServerBWHeader());
					outputstream.write(serverbw);
					AppLog.logMarker("PlayEngineManager GetSendServerBW 2");
					byte[] amfcreate = playbackEngine.GetAMFCreateStream();
					outputstream.write(playbackEngine.GetSendStreamHeader());
					outputstream.write(amfcreate);

					AppLog.logMarker("PlayEngineManager GetSendServerBW 3");
					byte[] ping = playbackEngine.GetSendPing();
					outputstream.write(playbackEngine.GetSendPingHeader());
					outputstream.write(ping);

					AppLog.logDebug("PlayEngineManager GetSendServerBW 4");
					int basic_len = 0;
					if (playControl.isStopped()) {
						socket.close();
						dis.close();
						outputstream.close();
						return 0;
					}

					// Reads the reply to createStream. The top two bits of the first byte decide
					// how many header bytes follow the 3-byte timestamp and 3-byte length: "00"
					// gives 5 (type byte plus 4-byte stream id), "01" gives 1 (type byte), and any
					// other value gives 0.
					int size = dis.read();
					String size_bits = Integer.toBinaryString(size);
					while (size_bits.length() < 8) {
						size_bits = "0" + size_bits;
					}
					String m_rtmpMsgType = size_bits.substring(0, 2);
					if (m_rtmpMsgType.equals("00")) {
						basic_len = 5;
					}
					if (m_rtmpMsgType.equals("01")) {
						basic_len = 1;
					}
					byte[] timestamp = new byte[3];

					dis.readFully(timestamp);
					String method_long_hex = Integer.toHexString(dis.read());
					while (method_long_hex.length() < 2) {
						method_long_hex = "0" + method_long_hex;
					}
					String method_long_hex2 = Integer.toHexString(dis.read());
					while (method_long_hex2.length() < 2) {
						method_long_hex2 = "0" + method_long_hex2;
					}

					String method_long_hex_3 = Integer.toHexString(dis.read());
					while (method_long_hex_3.length() < 2) {
						method_long_hex_3 = "0" + method_long_hex_3;
					}
					// The three length bytes are joined as two-digit hex strings and parsed as one
					// big-endian number; for example 0x00, 0x01, 0x2C give "00012c", which is 300.
					int bodyLen = Integer.valueOf(method_long_hex + method_long_hex2 + method_long_hex_3, 16);

					AppLog.logDebug("PlayEngineManager GetSendServerBW 5 " + basic_len);
					byte[] basic_bs = new byte[basic_len];

					dis.readFully(basic_bs);

					AppLog.logDebug("PlayEngineManager GetSendServerBW 6"	+ bodyLen);
					// A reply longer than 50000 bytes ends the session with -1 before any buffer
					// is allocated.
					if (bodyLen > 50000) {
						socket.close();
						dis.close();
						outputstream.close();
						return -1;
					}
					// The reply body is read only to skip it; its content is never inspected.
					byte[] rbody = new byte[bodyLen];
					if (bodyLen > 10000) {
						dis.read(rbody);
					} else {
						dis.readFully(rbody);
					}

					AppLog.logDebug("PlayEngineManager GetSendPlayHeader playData.m_playPara =" + playData.m_playPara);
					// The play request is written as header, body built from m_playPara, then a
					// second header, all before the first media chunk is read.
					byte[] map = playbackEngine.GetSendPlay(playData.m_playPara);
					byte[] head = playbackEngine.GetSendPlayHeader();
					byte[] head2 = playbackEngine.GetSendPlayHeader2();
					outputstream.write(head);
					outputstream.write(map);
					outputstream.write(head2);

					byte[] time3 = new byte[3];
					// Resets the engine's audio timestamp state and starts an empty
					// per-chunk-stream cache for this session.
					playbackEngine.AACTimeLastStamp = 0;
					Vector<RtmpChunkInfo> timestamps = new Vector<RtmpChunkInfo>();
					playbackEngine.DemandSendMsgToUI(PlaybackEngine.MSG_WHAT_PLAY_DEMAND, PlaybackEngine.MSG_ARG1_PLAY_STATE, PlaybackEngine.MSG_ARG2_PLAY_STATE_BUFFERING);
					while (true) {
						if (playControl.isStopped()) {
							socket.close();
							dis.close();
							outputstream.close();
							return 0;
						}
						boolean isContinue = false;
						int type2len = 0;
						// Each pass reads one chunk's first byte. Its top two bits are the header
						// format, and its low six bits, kept as a binary string such as "000100",
						// are the chunk stream id used as the cache key.
						size = dis.read();
						size_bits = Integer.toBinaryString(size);
						while (size_bits.length() < 8) {
							size_bits = "0" + size_bits;
						}
						String steam2 = size_bits.substring(0, 2);
						String steam2dex = size_bits.substring(2, 8);
						// Format "00" carries a 4-byte message stream id after the 7 header bytes,
						// which the media branches below consume through type2len.
						if (steam2.equals("00")) {
							type2len = 4;
						}
						if (steam2.equals("01")) {
							type2len = 0;
						}
						// Format "10" has only a 3-byte timestamp delta. In mode 1001 it is parsed
						// into AACTimeStamp, otherwise it is discarded; length and type come from
						// the cache entry for this chunk stream id.
						if (steam2.equals("10")) {
							String AACTimeStamp_hex = "";
							if (playbackEngine.m_audioMode == 1001) {
								AACTimeStamp_hex = Integer.toHexString(dis.read());
								while (AACTimeStamp_hex.length() < 2) {
									AACTimeStamp_hex = "0" + AACTimeStamp_hex;
								}
								String AACTimeStamp_hex2 = Integer.toHexString(dis.read());
								while (AACTimeStamp_hex2.length() < 2) {
									AACTimeStamp_hex2 = "0" + AACTimeStamp_hex2;
								}
								// size is reused here for the third timestamp byte, and keeps that
								// value if no cache entry matches the chunk stream id.
								size = dis.read();
								String AACTimeStamp_hex3 = Integer.toHexString(size);
								while (AACTimeStamp_hex3.length() < 2) {
									AACTimeStamp_hex3 = "0" + AACTimeStamp_hex3;
								}
								playbackEngine.AACTimeStamp = Long.valueOf(AACTimeStamp_hex + AACTimeStamp_hex2	+ AACTimeStamp_hex3, 16);
							} else {
								dis.readFully(time3);
							}
							for (int i = 0; i < timestamps.size(); i++) {
								if (timestamps.get(i).chunkStreamId.equals(steam2dex)) {
									bodyLen = timestamps.get(i).bodyLength;
									size = timestamps.get(i).messageType;
								}
							}
							// While the AAC timestamp stays below 500 and the message is audio
							// (type 8), it becomes the engine's current timeStamp.
							if (size == 8 && playbackEngine.AACTimeStamp < 500) {
								playbackEngine.timeStamp = (int) playbackEngine.AACTimeStamp;
							}
							isContinue = true;
							type2len = 0;
						}
						// Format "11" carries no header fields, so length and type come entirely
						// from the cache; if no entry matches, size still holds the chunk's first
						// byte.
						if (steam2.equals("11")) {
							for (int i = 0; i < timestamps.size(); i++) {
								if (timestamps.get(i).chunkStreamId.equals(steam2dex)) {
									bodyLen = timestamps.get(i).bodyLength;
									size = timestamps.get(i).messageType;
								}
							}
							isContinue = true;
							type2len = 0;
						}
						// Formats "00" and "01" carry the full 3-byte timestamp, 3-byte length and
						// 1-byte type, and these values overwrite or create the cache entry for
						// this chunk stream id.
						if (!isContinue) {
							if (playbackEngine.m_audioMode == 1001) {
								String type5_1 = Integer.toHexString(dis.read());
								while (type5_1.length() < 2) {
									type5_1 = "0" + type5_1;
								}
								String type5_2 = Integer.toHexString(dis.read());
								while (type5_2.length() < 2) {
									type5_2 = "0" + type5_2;
								}
								String type5_3 = Integer.toHexString(dis.read());
								while (type5_3.length() < 2) {
									type5_3 = "0" + type5_3;
								}
								playbackEngine.AACTimeStamp = Long.valueOf(type5_1 + type5_2 + type5_3, 16);
							} else {
								dis.readFully(time3);
							}
							String method_long_hex_t = Integer.toHexString(dis
									.read());
							while (method_long_hex_t.length() < 2) {
								method_long_hex_t = "0" + method_long_hex_t;
							}
							String method_long_hex2_t = Integer
									.toHexString(dis.read());
							while (method_long_hex2_t.length() < 2) {
								method_long_hex2_t = "0" + method_long_hex2_t;
							}
							String method_long_hex_3_t = Integer.toHexString(dis
									.read());
							while (method_long_hex_3_t.length() < 2) {
								method_long_hex_3_t = "0" + method_long_hex_3_t;
							}
							bodyLen = Integer.valueOf(method_long_hex_t + method_long_hex2_t + method_long_hex_3_t, 16);
							size = dis.read();
							if (size == 8 && playbackEngine.AACTimeStamp < 500) {
								playbackEngine.timeStamp = (int) playbackEngine.AACTimeStamp;
							}
							boolean addmsg = false;
							for (int i = 0; i < timestamps.size(); i++) {
								if (timestamps.get(i).chunkStreamId.equals(steam2dex)) {
									timestamps.get(i).bodyLength = bodyLen;
									timestamps.get(i).messageType = size;
									addmsg = true;
								}
							}
							if (!addmsg) {
								RtmpChunkInfo newmsg = new RtmpChunkInfo();
								newmsg.chunkStreamId = steam2dex;
								newmsg.bodyLength = bodyLen;
								newmsg.messageType = size;
								timestamps.add(newmsg);
							}
						}
						// Type 22 bodies hold a series of embedded tags. Each is read as type byte
						// 8, a 3-byte length, 7 more header bytes, a flag byte read into size,
						// len_m - 1 bytes of audio, and a 4-byte trailer. total counts the bytes
						// consumed until it reaches bodyLen.
						if (size == 22) {
							if (playbackEngine.timeStamp == 0) {
								playbackEngine.timeStamp = 23;
							}
							byte[] _type22 = new byte[7];
							byte[] _type23 = new byte[3];
							int total = 0;
							int w = 0;

							while (true) {
								if (total >= bodyLen) {
									break;
								}
								if (playControl.isStopped()) {
									break;
								}
								// Bytes are discarded until one equals 8, so anything before an
								// audio tag is skipped; end of stream throws EOFException.
								while (true) {
									if (playControl.isStopped()) {
										break;
									}
									w = dis.read();
									if (w < 0) {
										throw new EOFException();
									}
									if (w == 8) {
										break;
									}
								}
								total = total + 1;
								String len_hex = Integer.toHexString(dis.read());
								while (len_hex.length() < 2) {
									len_hex = "0" + len_hex;
								}
								String len_hex2 = Integer.toHexString(dis.read());
								while (len_hex2.length() < 2) {
									len_hex2 = "0" + len_hex2;
								}
								String len_hex3 = Integer.toHexString(dis
										.read());
								while (len_hex3.length() < 2) {
									len_hex3 = "0" + len_hex3;
								}
								total = total + 3;
								// Example: length bytes 0x00 0x02 0x00 give len_m = 512, so buf
								// holds 511 bytes because the first data byte already went into
								// size.
								int len_m = Integer.valueOf(len_hex + len_hex2 + len_hex3, 16);
								dis.readFully(_type22);
								total = total + 7;

								byte[] buf = null;
								size = dis.read();
								if (len_m < 0) {
									socket.close();
									dis.close();
									outputstream.close();
									return -1;
								}
								// An empty tag still has its trailer: the byte taken into size
								// plus these 3 bytes make 4.
								if (len_m == 0) {
									dis.readFully(_type23);
									total = total + 4;
									continue;
								}
								if (len_m > 50000) {
									socket.close();
									dis.close();
									outputstream.close();
									return -1;
								}
								buf = new byte[len_m - 1];

								dis.readFully(buf);
								total = total + len_m;
								// w is 8 here unless the scan above stopped because playback was
								// stopped.
								if (w == 8) {
									// m_capacity is a running count of audio bytes received,
									// reported to the UI after each frame.
									playbackEngine.m_capacity += (len_m - 1);

									playbackEngine.sendCapacityToUI(playbackEngine.m_capacity);
									AudioPacket packet1 = new AudioPacket();
									packet1.data = buf;
									packet1.start = 0;
									// Frames whose getDataLength is 16 or less are counted but
									// neither recorded nor queued.
									if (packet1.getDataLength() > 16) {
										if (playControl.recordThread != null 
												&& playControl.recordThread.isRecording()) {
											// In mode 1000 every frame gets timestamp 26 for both
											// recording and playback; in mode 1001 the engine
											// timeStamp is used when it is not negative.
											if (playbackEngine.m_audioMode == 1000) {
												playbackEngine.timeStamp = 26;
											}
											playControl.recordThread.writeFrame(buf, len_m, size, playbackEngine.timeStamp);
										}
										if (playbackEngine.m_audioMode == 1000) {
											packet1.timestamp = 26;
										}
										if (playbackEngine.m_audioMode == 1001) {
											if (playbackEngine.timeStamp >= 0) {
												packet1.timestamp = playbackEngine.timeStamp;
											}
										}
										playControl.enqueueData(packet1);
									}
									if (playControl.isStopped()) {
										break;
									}
								}
								// 跳过直到遇到0字节
								int skip = dis.read();
								// Reads up to and including the first zero byte. When the
								// trailer's first byte is zero, this takes just that byte and the
								// readFully below takes the other 3.
								while (skip > 0) {
									skip = dis.read();
								}
								if (skip < 0) {
									throw new EOFException();
								}
								dis.readFully(_type23);
								total = total + 4;
							}
						} else if (size == 8) {// 音频数据
							// For a format "00" header, the 4-byte message stream id is still
							// unread and is skipped here before the body.
							if (!isContinue && type2len > 0) {
								byte[] type2len_bs = new byte[type2len];
								dis.readFully(type2len_bs);
							}
							if (bodyLen != 0) {
								// The first body byte is the FLV audio tag header: 4 bits format,
								// 2 bits rate, 1 bit sample size and 1 bit channels.
								int tag2 = dis.read();
								if ((playControl.isStopped() == false)) {
									// urlIndex 0 means no audio has been configured yet; setting
									// it to 1 makes this decoding run only for the first audio
									// message.
									if (playControl.urlIndex == 0) {
										playControl.urlIndex = 1;
										String tag2_bs = Integer.toBinaryString(tag2);
										while (tag2_bs.length() < 8) {
											tag2_bs = "0" + tag2_bs;
										}
										String AACAudioTagFormat = tag2_bs.substring(0, 4);
										// Only formats "0010" (MP3, mode 1000) and "1010" (AAC,
										// mode 1001) are played; any other format ends the session
										// with -2.
										if (!(AACAudioTagFormat.equals("0010") || AACAudioTagFormat.equals("1010"))) {
											socket.close();
											dis.close();
											outputstream.close();
											return -2;
										} else {
											playbackEngine.heartPara.container = "amf";
										}
										if (AACAudioTagFormat.equals("0010")) {// mp3
											playbackEngine.heartPara.audio_Content = "mp3";
											playbackEngine.m_audioMode = 1000;
										}
										if (AACAudioTagFormat.equals("1010")) {// aac
											playbackEngine.heartPara.audio_Content = "aac";
											playbackEngine.m_audioMode = 1001;
										}
										playControl.notifyDataType(playbackEngine.m_audioMode);
										AppLog.logDebug("PlayEngineManager playbackEngine.m_audioMode  " + playbackEngine.m_audioMode);
										String AACAudioTagSamplingRate2 = tag2_bs.substring(4, 6);
										// Example: tag byte 0xAF gives bits 10101111, so format
										// "1010" is AAC, rate bits "11" select 44100, the size bit
										// gives 16 bits and the last bit gives 2 channels.
										switch (CommUtils.toInt(AACAudioTagSamplingRate2)) {
										case 0:
											playbackEngine.nSamplesPerSec = 5500;// 5.5
											break;
										case 1:
											playbackEngine.nSamplesPerSec = 11025;// 11
											break;
										case 10:
											playbackEngine.nSamplesPerSec = 22050;// 22
											break;
										case 11:
											playbackEngine.nSamplesPerSec = 44100;// 44
											break;
										}
										int AACAudioTagSize = CommUtils.toInt(tag2_bs.substring(6, 7));
										if (AACAudioTagSize == 0) {
											playbackEngine.wBitsPerSample = 8;
										} else {
											playbackEngine.wBitsPerSample = 16;
										}
										int AACAudioTagisStereo = CommUtils.toInt(tag2_bs.substring(7, 8));
										if (AACAudioTagisStereo == 0) {
											playbackEngine.nChannels = 1;
										} else {
											playbackEngine.nChannels = 2;
										}
										// For AAC the next three bytes are a packet-type byte and
										// a 2-byte decoder config. Its 16 bits hold the
										// sample-rate index at bits 5 to 8 and the channel count
										// at bits 9 to 12, which replaces the channel count taken
										// from the tag byte.
										if (playbackEngine.m_audioMode == 1001) {
											int AACAudioTagSPA = dis.read();
											int AACAudioTagPT = dis.read();
											
											String AACAudioTagPT_bits = Integer.toBinaryString(AACAudioTagPT);
											while (AACAudioTagPT_bits.length() < 8) {
												AACAudioTagPT_bits = "0" + AACAudioTagPT_bits;
											}
											int AACchannel = dis.read();
											String AACchannel_bits = Integer.toBinaryString(AACchannel);
											while (AACchannel_bits.length() < 8) {
												AACchannel_bits = "0" + AACchannel_bits;
											}
											String Tranponse = AACAudioTagPT_bits + AACchannel_bits;
											// Example: config bytes 0x12 0x10 give
											// "0001001000010000", so the index is "0100" = 4 and
											// the channel count is "0010" = 2.
											int aacSample_Index = Integer.valueOf(Tranponse.substring(5, 9), 2);
											playbackEngine.nChannels = Integer.valueOf(Tranponse.substring(9, 13), 2);
											playbackEngine.aacSample_Index = aacSample_Index;
											playbackEngine.nChannels_decoder = playbackEngine.nChannels;
											
											int AACaacbody_lenth = bodyLen - 4;
											if (bodyLen > 50000) {
												socket.close();
												dis.close();
												outputstream.close();
												return -1;
											}
											// Builds a complete FLV audio tag. Byte 0 is type 8
											// and bytes 1 to 3 hold the big-endian bodyLen,
											// followed by 7 zero timestamp and stream id bytes.
											// The 4 body bytes already read go at 11 to 14 and the
											// rest of the body starts at 15. A 4-byte previous-tag
											// size of bodyLen + 11 ends the tag, which is why the
											// array is bodyLen + 15 long.
											playbackEngine.flvRealFile = new byte[bodyLen + 15];
											playbackEngine.flvRealFile[0] = 8;

											byte[] aacRtmpMsgLen = new byte[3];
											int rml = bodyLen;
											// Fills from the last byte backwards. For bodyLen 7
											// this gives 00 00 07, and the trailer at offset 18
											// holds 00 00 00 12 hex, which is 18.
											for (int k = aacRtmpMsgLen.length - 1; k > -1; k--) {
												aacRtmpMsgLen[k] = new Integer( rml & 0xff).byteValue();
												rml >>= 8;
											}
											playbackEngine.flvRealFile[1] = aacRtmpMsgLen[0];
											playbackEngine.flvRealFile[2] = aacRtmpMsgLen[1];
											playbackEngine.flvRealFile[3] = aacRtmpMsgLen[2];
											playbackEngine.flvRealFile[4] = 0;
											playbackEngine.flvRealFile[5] = 0;
											playbackEngine.flvRealFile[6] = 0;
											playbackEngine.flvRealFile[7] = 0;
											playbackEngine.flvRealFile[8] = 0;
											playbackEngine.flvRealFile[9] = 0;
											playbackEngine.flvRealFile[10] = 0;
											Integer t = new Integer(tag2);
											playbackEngine.flvRealFile[11] = t.byteValue();
											Integer t1 = new Integer(AACAudioTagSPA);
											playbackEngine.flvRealFile[12] = t1.byteValue();
											Integer t2 = new Integer(AACAudioTagPT);
											playbackEngine.flvRealFile[13] = t2.byteValue();
											Integer t3 = new Integer( AACchannel);
											playbackEngine.flvRealFile[14] = t3.byteValue();
											
											if (AACaacbody_lenth > 0) {
												byte[] aacbody = new byte[AACaacbody_lenth];
												dis.readFully(aacbody);
												System.arraycopy(aacbody, 0,	playbackEngine.flvRealFile, 15,	aacbody.length);
											}
											byte[] aacPreTagSize_bodyLen_bs = new byte[4];
											int pl = bodyLen + 11;
											for (int k = aacPreTagSize_bodyLen_bs.length - 1; k > -1; k--) {
												aacPreTagSize_bodyLen_bs[k] = new Integer(pl & 0xff).byteValue();
												pl >>= 8;
											}

											System.arraycopy(aacPreTagSize_bodyLen_bs, 0,
													playbackEngine.flvRealFile, bodyLen + 11,
													aacPreTagSize_bodyLen_bs.length);
											// The first AAC message is stored only in flvRealFile
											// and is never queued or recorded; later audio
											// messages skip this block because urlIndex is now 1.
											continue;
										}
									}
									// The tag byte was already consumed, so a body of 1 byte or
									// less, or one over 50000, ends the session with -1.
									if (bodyLen - 1 <= 0 || bodyLen > 50000) {
										socket.close();
										dis.close();
										outputstream.close();
										return -1;
									}
									if ((playControl.isStopped() == false)) {
										byte[] audioData = new byte[bodyLen - 1];
										dis.readFully(audioData);
										AudioPacket packet1 = new AudioPacket();
										packet1.data = audioData;
										packet1.start = 0;
										// This path adds bodyLen, including the tag byte, while
										// the aggregate path adds len_m - 1.
										playbackEngine.m_capacity += bodyLen;
										
										playbackEngine.sendCapacityToUI(playbackEngine.m_capacity);
										if (packet1.getDataLength() > 16) {
											// 要不要录制
											if (playControl.recordThread != null 
													&& playControl.recordThread.isRecording()) {
												if (playbackEngine.m_audioMode == 1000) {
													playbackEngine.timeStamp = 26;
												}
												// The recorder receives the tag byte separately,
												// together with the full message length.
												playControl.recordThread.writeFrame(audioData, bodyLen, tag2, playbackEngine.timeStamp);
											}
											if (playbackEngine.m_audioMode == 1000) {
												packet1.timestamp = 26;
											}
											if (playbackEngine.m_audioMode == 1001) {
												if (playbackEngine.timeStamp >= 0) {
													packet1.timestamp = playbackEngine.timeStamp;
												}
											}
											playControl.enqueueData(packet1);
										}
										if (!playControl.isStopped()) {
											continue;
										}
									}
								}
								// Reached only when a stop was seen during this audio message, so
								// the session ends with a normal 0.
								socket.close();
								dis.close();
								outputstream.close();
								break; // 退出 while(true) 内层退出
							} else {
								// An audio message with zero length has nothing more to read.
								continue;
							}
						} else if (!playControl.isStopped()) {
							// 视频or metadata数据 跳过
							if (type2len > 0) {
								// Non-audio messages, such as video or metadata, are read and
								// dropped after any pending 4-byte stream id is skipped.
								byte[] type2len_bs = new byte[type2len];
								dis.readFully(type2len_bs);
							}

							if (bodyLen == 0) {
								continue;
							} else {
								if (bodyLen > 50000) {
									socket.close();
									dis.close();
									outputstream.close();
									return -1;
								}
								if (!playControl.isStopped()) {
									// A 6-byte type 4 message is read as a 2-byte event type,
									// which is not checked, and 4 bytes of data. Data of 00 00 00
									// 01 gets no reply; any other data is echoed back.
									if (size == 4 && bodyLen == 6) {
										byte[] type4 = new byte[2];
										dis.readFully(type4);
										byte[] ping_time = new byte[4];
										dis.readFully(ping_time);
										if (ping_time[0] == 0
												&& ping_time[1] == 0
												&& ping_time[2] == 0
												&& ping_time[3] == 1) {
											continue;
										} else {
											AppLog.logDebug("PlayEngineManager sendPing 0x42 00");
											// The reply is chunk header byte 0x42 (format "01",
											// chunk stream id 2), a zero 3-byte timestamp, length
											// 6 and type 4, followed by event type 7 and the 4
											// echoed bytes.
											outputstream.write(66);
											outputstream.write(0);
											outputstream.write(0);
											outputstream.write(0);
											outputstream.write(0);
											outputstream.write(0);
											outputstream.write(6);
											outputstream.write(4);
											outputstream.write(0);
											outputstream.write(7);
											outputstream.write(ping_time);
											continue;
										}
									} else {
										AppLog.logDebug("PlayEngineManager sendPing metaLen " + bodyLen);
										// Any other message body of up to 50000 bytes is read and
										// dropped.
										byte[] metaBody = new byte[bodyLen];
										dis.readFully(metaBody);
										continue;
									}
								} else {
									socket.close();
									dis.close();
									outputstream.close();
									break; // 退出 while(true) 内层退出
								}
							}
						} else {
							// Reached only when a stop was seen before a non-audio message.
							socket.close();
							dis.close();
							outputstream.close();
							break; // 退出 while(true) 内层退出
						}
					}
					// Every break out of the media loop comes after the socket was closed, so
					// leaving here returns 0 below.
					break; // 退出 while(true) 外层退出
				} else {
					// More connect parts remain, so a continuation header goes out before the next
					// part.
					outputstream.write(playbackEngine.GetAMFConPartHeader());
				}
			}
		} catch (Exception e) {
			// Any exception, including EOFException from a closed stream or a read timeout, ends
			// the session with -1 after closing what was opened; a failure while closing is only
			// printed.
			if (socket != null) {
				try {
					socket.close();
					if (dis != null) {
						dis.close();
					}
					if (outputstream != null) {
						outputstream.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			AppLog.logStackTrace(e);
			return -1;
		}
		
		AppLog.logDebug("PlayEngineManager RTMPProtocolThread run end ");
		return 0;
	}

}
