package cn.soltetro.utils;

/**
 * The WAVEFORMATEX values of a WMA stream, handed on with each packet (AudioPacket.callback).
 */
public class AudioFormat {
	public int wFormatTag;
	public int nChannels;
	public int nSamplesPerSec;
	public int nAvgBytesPerSec;
	public int nBlockAlign;
	public int wBitsPerSample;
	public int cbSize;
	public int encodeOptPara;
}
