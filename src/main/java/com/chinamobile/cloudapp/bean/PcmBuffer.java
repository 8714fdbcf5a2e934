/*
 * Accumulates PCM bytes into blocks sized for about half a second of playback and merges small
 * pieces into the tail of a Vector queue. The engine-aware constructor recomputes the static
 * maxBlockSize, which every instance then uses, both to size its copy and in getAvailable.
 * appendTo either copies this buffer's bytes into the last queued block or enqueues this object
 * itself.
 */
package com.chinamobile.cloudapp.bean;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlaybackEngine;

import java.util.Vector;

public class PcmBuffer
{
	public static int maxBlockSize = 50000;
	private byte[] buffer;
	private int length = 0;
	public boolean last = false;
	public int sequence;

	public PcmBuffer(byte[] src, int len, int sequence, boolean last, PlaybackEngine engine)
	{
		// For example, 2 channels, 16 bits and 44100 Hz give 2*16*44100/8/2 = 88200 bytes, and a
		// minimum buffer of 50000 raises the result to 100000. The new value replaces the static
		// one for all instances.
		if (engine != null)
		{
			// 根据播放参数得到半秒播放数据块大小
			maxBlockSize = engine.nChannels * engine.wBitsPerSample * engine.nSamplesPerSec / 8 / 2;
			int bufferSize = engine.getMinbufSize();
			if (bufferSize != 0 && maxBlockSize < bufferSize * 2)
			{
				maxBlockSize = bufferSize * 2;
			}
		}
		
		// Inputs shorter than maxBlockSize are copied into a fresh array of that size so later
		// appends have room. Longer ones are kept by reference. len must not exceed src.length.
		if (src != null && src.length < maxBlockSize)
		{
			buffer = new byte[maxBlockSize];
			System.arraycopy(src, 0, buffer, 0, len);
		}
		else
		{
			buffer = src;
		}

		length = len;
		this.sequence = sequence;
		this.last = last;
	}

	public PcmBuffer(byte[] src, int len)
	{
		this(src, len, 0, false, null);
	}
	
	/**
	 * The delegated constructor leaves buffer null with length equal to size, so both are reset
	 * here. A size of zero or less keeps a null buffer and length equal to size.
	 */
	public PcmBuffer(int size)
	{
		this(null, size);
		if (size > 0)
		{
			buffer = new byte[size];
			length = 0;
		}
	}
	
	/**
	 * Writes at the current length without checking capacity, so a len greater than getCapacity()
	 * - getLength() makes arraycopy throw.
	 */
	public void addPcmBuf(byte[] src, int offset, int len)
	{
		if (len <= 0)
		{
			AppLog.logDebug("SolteTro_PcmBlock addPcmBuf error src.length: " + src.length + " len: " + len);
			return;
		}
		
		System.arraycopy(src, offset, buffer, getLength(), len);
		length += len;
	}
	
	/**
	 * Measured against the shared maxBlockSize, capped by this buffer's own capacity.
	 */
	public int getAvailable()
	{
		// E.g. capacity 100000, maxBlockSize 88200 and length 80000 give 88200 - 80000 = 8200.
		return Math.min(maxBlockSize, getCapacity()) - getLength();
	}
	
	public byte[] getBuffer()
	{
		return buffer;
	}
	
	public int getCapacity()
	{
		return buffer != null ? buffer.length : 0;
	}
	
	public int getLength()
	{
		return length;
	}
	
	/**
	 * Only the array is dropped; length is kept, so getLength can still be nonzero afterwards.
	 */
	public void clear()
	{
		buffer = null;
	}
	
	// 数据并入队尾的块，放不下时作为新块加入
	public void appendTo(Vector<PcmBuffer> array)
	{
		if(array.size() > 0)
		{
			PcmBuffer last = array.lastElement();
			// The test is strict, so a piece that exactly fills the remaining space is enqueued as
			// a new block.
			if(last.getAvailable() > getLength())
			{
				// The tail block takes over this piece's sequence and last flag, so it reports the
				// newest frame it contains.
				last.addPcmBuf(getBuffer(), 0, getLength());
				//sequence是帧序列，不能累加
				last.sequence = sequence;
				last.last = this.last;
			}
			else
			{
				array.add(this);
			}
		}
		else
		{
			array.add(this);
		}
	}
}
