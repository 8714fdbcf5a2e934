package cn.soltetro.utils;

import android.text.TextUtils;

import cn.soltetro.net.HostResolver;

import com.chinamobile.cloudapp.bean.AudioPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Socket;

public class MmsProtocol {

	public static int streamMms(final PlaybackEngine engine, final PlayEngineData playData,
							    final LiveDataThread thread) {
		AppLog.logDebug("PlayEngineManager MMSThread run begin playData.m_port "+playData.m_port);
		engine.mmsProtocol = 1;
		CommUtils.prepareConnection();

		Socket m_socket_client = null;
		OutputStream m_out = null;
		DataInputStream dis = null;
		try 
		{
			Authenticator.setDefault(new Authenticator() {  
				@Override
				protected PasswordAuthentication getPasswordAuthentication() {  
					return new PasswordAuthentication("", "".toCharArray());  
				}  
			}); 

			m_socket_client = new Socket();

			engine.DemandSendMsgToUI( 1000, 1, 1);

			boolean isMMsHost = engine.isFromSrvRadio();
			if (isMMsHost == false) {
				AppLog.logDebug("PlayEngineManager MMS_Protocol 使用自定义电台");

				String ip = PlaybackEngine.getIPbyServer(playData.m_domain);
				if (!TextUtils.isEmpty(ip)) {
					playData.m_domain= ip;
					playData.m_host =ip;
				}
			}

			AppLog.logDebug("hls PlayEngineManager Http_Protocol Domin "+playData.m_domain+" playData.m_port="+playData.m_port+" playData.m_host "+playData.m_host+"playData.m_path "+playData.m_path);

			HostResolver resolver = HostResolver.resolve(playData.m_domain);
			InetSocketAddress isa = new InetSocketAddress(resolver.getAddress(),
					CommUtils.toInt(playData.m_port));
			AppLog.logDebug("hls PlayEngineManager connect start isa: "+isa);

			m_socket_client.connect(isa,   15000 );

			AppLog.logDebug("hls PlayEngineManager connect end"  );
			m_socket_client.setSoTimeout(15000);
			m_socket_client.setKeepAlive(true);
			engine.DemandSendMsgToUI( 1000, 1,  2);

			m_out=m_socket_client.getOutputStream();

			dis = new DataInputStream(m_socket_client
					.getInputStream());

			String strSend = "\u001c\u0003NSPlayer/7.0.0.1956; {33715801-BAB3-9D85-24E9-03B90328270A}; "+"Host: "+playData.m_host;
			byte[] bySenfHead = strSend.getBytes();
			byte[] bySendInt16 = engine.stringutf16( bySenfHead, strSend.length() );
			byte[]  byPackInfo = engine.SendCommand( bySendInt16,0,1,0,262155, strSend.length()*2+2);
			m_out.write( byPackInfo );

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			byte[] tempheader = new byte[255];
			int length = dis.read( tempheader,0, 255);
			if (length < 0) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (-1);
			}
			byte[] strhost = "\u0002\0\\\\192.168.0.1\\TCP\\1037".getBytes();
			byte[] strhost16 = engine.stringutf16( strhost, 24 );
			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			byte[] strget= engine.stringutf16f8( tempheader, length ,strhost16,strhost16.length);

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			tempheader = engine.SendCommand( strget, 1,2,0,0,  58 );
			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			m_out.write( tempheader );
			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			tempheader = new byte[255];
			length = dis.read( tempheader,0, 255);
			if (length < 0) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (-1);
			}
			byte [] tempurl = playData.m_path.getBytes();
			byte [] tempurl16 = engine.stringutf16( tempurl, playData.m_path.length() );
			strget= engine.stringutf16f8( tempheader, length ,tempurl16,tempurl16.length );

			tempheader = engine.SendCommand( strget, 2,5,0,0, playData.m_path.length()*2+10 );

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			m_out.write( tempheader );

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}

			tempheader = new byte[255];
			length = dis.read( tempheader,0, 255);

			if (length < 0) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (-1);
			}

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			byte[] temp152= engine.Get15SendString( strget, strget.length );

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			tempheader = engine.SendCommand( temp152,3,0x15,1,0,40 );

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}
			m_out.write( tempheader );

			if(thread.isStopped()) {
				m_socket_client.close();
				dis.close();
				m_out.close();
				return (0);
			}

			int header_length = 0;
			while( true )
			{
				if(thread.isStopped()) {
					m_socket_client.close();
					dis.close();
					m_out.close();
					return (0);
				}
				byte[] buffer = new byte[8];

				dis.readFully( buffer );
				if( buffer[4] == 2)
				{
					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					int temp_length = engine.GetPacketLen( buffer );
					if (temp_length < 0) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (-1);
					}
					if( temp_length > 50000 )
					{
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (-1);
					}
					byte [] header = new byte[ temp_length];
					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					dis.readFully( header );
					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					engine.DealMMSHeader( header,temp_length,header_length );
					header_length += temp_length;
					byte[] mmstemp= engine.GetMMSASFHeader( header_length );

					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					// the header is complete once it ends with 0x01 0x01
					if( mmstemp[header_length-1] == 0x01 &&  mmstemp[header_length-2] == 0x01 )
					{

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						byte[] playHeader=engine.GetMMSASFHeader( header_length );

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						engine.interpheader( playHeader, header_length, 0);

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						int nGetQciQali = engine.Getstreamids();

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						tempheader = engine.SendCommand( engine.Get33SendString(  tempheader, tempheader.length ), 4,0x33,1, 0xFFFF | (nGetQciQali<<16),02);

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						m_out.write( tempheader);

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}

						engine.wmaHeader = playHeader;
						engine.wmaHeaderLen = header_length;

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						length = dis.read( new byte[255],0, 255);
						if (length < 0) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (-1);
						}

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						strget= engine.Get48SendString(tempheader, tempheader.length );
						int nQali2 = engine.Getstreamids();

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						tempheader = engine.SendCommand( strget,5,7,1, 0xFFFF | (nQali2<<16),24);

						int packetid = 6;
						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						m_out.write( tempheader );

						if(thread.isStopped()) {
							m_socket_client.close();
							dis.close();
							m_out.close();
							return (0);
						}
						engine.DemandSendMsgToUI( 1000, 1,  3);

						engine.heartPara.container = "asf";
						engine.heartPara.audio_Content= "wma";
						AudioFormat paraPlay = new AudioFormat();
						byte[] buffData = null;
						while( !thread.isStopped() )
						{
							// 1 读取头文件
							byte[] tempByte = new byte[ 8 ];
							dis.readFully( tempByte );
							if( tempByte[4]  == 4 )
							{
								int bytelength = engine.GetPacketLen( tempByte );
								if( bytelength < 0 )
								{
									m_socket_client.close();
									dis.close();
									m_out.close();
									return (-1);
								}
								engine.m_capacity += bytelength;
								engine.sendCapacityToUI( engine.m_capacity );
								if( bytelength > 50000 )
								{
									m_socket_client.close();
									dis.close();
									m_out.close();
									return (-1);
								}
								engine.m_recordPacketLen = bytelength;

								if(buffData ==null) {
									buffData = new byte[ bytelength];
								}

								dis.readFully( buffData );
								byte[] payloadData = engine.AnalysePayloadJNI(  buffData, bytelength, 0 );
								if (engine.payloadLen == 0) {
									continue;
								}
								if(thread.urlIndex == 0 )
								{
									if (engine.AnalyseFromHeaderJNI(engine.wmaHeader,
											engine.wmaHeaderLen, engine.payloadLen) < 0) {
										m_socket_client.close();
										dis.close();
										m_out.close();
										return (-1);
									}
									if(thread.isStopped()) {
										break;
									}
									paraPlay.cbSize= engine.cbSize;
									paraPlay.encodeOptPara= engine.encoudOptPara;
									paraPlay.nAvgBytesPerSec= engine.nAvgBytesPerSec;
									paraPlay.nBlockAlign= engine.nBlockAlign;
									paraPlay.nChannels= engine.nChannels;
									paraPlay.nSamplesPerSec= engine.nSamplesPerSec;
									paraPlay.wBitsPerSample= engine.wBitsPerSample;
									paraPlay.wFormatTag= engine.wFormatTag;
									thread.notifyDataType( engine.wFormatTag);
									thread.urlIndex = 1;
								}
								AudioPacket temp = new AudioPacket();
								temp.data = payloadData;
								temp.start = 0;
								temp.callback = paraPlay;
								temp.timestamp = engine.timeStamp;
								if (thread.recordThread != null
										&& thread.recordThread.isRecording()) {
									thread.recordThread
											.writeBytes( buffData);
								}
								if(thread.isStopped()) {
									break;
								}
								thread.enqueueData(temp);
								if(thread.isStopped()) {
									break;
								}
							}
							else
							{
								if(thread.isStopped()) {
									break;
								}
								byte[] temLength = new byte[4];
								if(thread.isStopped()) {
									break;
								}
								dis.readFully(temLength );
								int packetLength = engine.get_32( temLength, 0) +4;
								if (packetLength < 0) {
									m_socket_client.close();
									dis.close();
									m_out.close();
									return (-1);
								}
								if( packetLength > 50000 )
								{
									m_socket_client.close();
									dis.close();
									m_out.close();
									return (-1);
								}
								byte[] packetData = new byte[ packetLength];
								if(thread.isStopped()) {
									break;
								}
								dis.readFully( packetData );
								if(packetLength >= 0x1b && (engine.get_32( packetData, 0x18)&0x0000ffff) == 0x1b)
								{
									byte[] temppackInfo = engine.SendCommand( packetData, packetid,27,0,0,0);
									packetid++;
									m_out.write( temppackInfo );

								}
							}
						}
						m_socket_client.close();
						dis.close();
						m_out.close();
						break;
					}
				}
				else
				{
					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					byte[] temLength = new byte[4];

					dis.readFully(temLength );
					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					int temp_length = engine.get_32( temLength, 0) +4;

					if (temp_length < 0) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (-1);
					}
					if( temp_length > 50000 )
					{
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (-1);
					}
					byte[] buffData = new byte[ temp_length];
					if(thread.isStopped()) {
						m_socket_client.close();
						dis.close();
						m_out.close();
						return (0);
					}
					dis.readFully( buffData );
				}
			}
		}
		catch (Exception e) {
			if (m_socket_client != null) {
				try {
					m_socket_client.close();
					if (dis != null) {
						dis.close();
					}
					if (m_out != null) {
						m_out.close();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			AppLog.logDebug("PlayEngineManager MMs_Protocol e "+e);
			return -1;
		}
		AppLog.logDebug("PlayEngineManager MMSThread run end ");
		return (0);
	}
}
