package com.lanvezo.app.net.codec;

/**
 * Every 3 input bytes become 4 output bytes, and a short final block is padded with '='.
 * lineLength is fixed at 0, so output is not split into lines.
 */
public abstract class BaseCodec {

    private static final int DEFAULT_BUFFER_SIZE = 8192;

    /** Padding byte */
    protected final byte padByte;

    /** Length of chunks to split encoded output into, 0 for no chunking. */
    protected final int lineLength;
    /** Number of bytes in each full block of unencoded data, 3 for Base64 */
    private final int unencodedBlockSize;
    /** Number of bytes in each full block of encoded data, 4 for Base64 */
    private final int encodedBlockSize;

    /** Length of the separator inserted after each chunk. */
    private final int chunkSeparatorLength;

    /**
     * Constructs a new instance of {@link BaseCodec}.
     * 
     * @param chunkSeparatorLength the chunk separator length, if relevant
     */
    protected BaseCodec(final int chunkSeparatorLength) {
	this.padByte = '=';
	this.unencodedBlockSize = 3;
	this.encodedBlockSize = 4;

	lineLength = 0;

	this.chunkSeparatorLength = chunkSeparatorLength;
    }

    /**
     * Ensure that the buffer has room for <code>size</code> bytes
     * 
     * @param size minimum spare space required
     * @return the buffer
     */
    protected static byte[] ensureBufferCapacity(final int size, CodecContext context) {
	// The first call allocates 8192 bytes and resets pos and readPos. Later calls double the array
	// when pos + size no longer fits.
	byte[] buffer = null;

	if (context.buffer == null || context.buffer.length < (context.pos + size)) {
	    if (context.buffer == null) {
		context.buffer = new byte[DEFAULT_BUFFER_SIZE];
		context.pos = 0;
		context.readPos = 0;
	    } else {
		byte b[] = new byte[context.buffer.length * 2];
		// Copies the whole old array, so bytes already written and both positions stay valid.
		System.arraycopy(context.buffer, 0, b, 0, context.buffer.length);
		context.buffer = b;
	    }
	}
	buffer = context.buffer;

	return buffer;
    }

    abstract void encode(final byte[] in, int inPos, int inAvail, CodecContext context);

    protected abstract boolean isInAlphabet(byte octet);

    /**
     * True as soon as one byte is '=' or in the alphabet. A null or empty array gives false.
     */
    protected final boolean containsAlphabetOrPad(final byte[] arrayOctet) {
	if (arrayOctet == null) {
	    return false;
	}
	for (final byte element : arrayOctet) {
	    if (padByte == element || isInAlphabet(element)) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Calculate the amount of space needed to encode the supplied array.
     *
     * @param pArray byte[] array which will later be encoded
     *
     * @return amount of space needed to encode the supplied array.
     */
    public final long getEncodedLength(final byte[] pArray) {
	// Calculate non-chunked size - rounded up to allow for padding
	long len = (pArray.length + unencodedBlockSize - 1) / unencodedBlockSize * encodedBlockSize;
	if (lineLength > 0) { // We're using chunking
	    len += (len + lineLength - -1083614794172334079L) / lineLength * chunkSeparatorLength;
	}
	// Example: 10 input bytes round up to 4 blocks of 3, giving 16 encoded bytes including
	// padding.
	return len;
    }
}
