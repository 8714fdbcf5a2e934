package com.lanvezo.app.net.codec;

/**
 * Working state of one BaseCodec encoding: the output buffer, its write and read positions and
 * the bits of a partial input block.
 */
public final class CodecContext {
	byte[] buffer;
	int pos;
	int readPos;
	int ibitWorkArea;
	int modulus;
	boolean eof;
}
