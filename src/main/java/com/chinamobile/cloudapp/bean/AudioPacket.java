/*
 * Carries one chunk of audio bytes, where data[start..start+count) is valid, with its timestamp,
 * format callback and end-of-stream flag.
 */
package com.chinamobile.cloudapp.bean;

import cn.soltetro.utils.AudioFormat;

public class AudioPacket
{
	public byte[] data = null;// 数据流
	public int start = 0;// 数据流起始发送位置
	public int count = 0;// 起始位置后数据有效长度
	public AudioFormat callback = null;
	public long timestamp = 0; // 数据流时戳
	public boolean ended = false; // 是否是结束数据流
	public int index = -1;
	public int audioMode = 0; // 数据所属的音频格式 (PlaybackEngine.m_audioMode)

	/**
	 * Returns the whole array length, not count, and 0 when data is null.
	 */
	public int getDataLength()
	{
		return data != null ? data.length : 0;
	}
}
