package com.chinamobile.cloudapp.bean;

/**
 * The header values an RTMP chunk stream last announced (body length and message type), kept per
 * chunk stream id so that chunks with a compressed header can reuse them.
 */
public class RtmpChunkInfo {
	public String chunkStreamId;
	public int bodyLength;
	public int messageType;
}
