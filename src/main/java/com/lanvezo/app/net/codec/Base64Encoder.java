package com.lanvezo.app.net.codec;

/**
 * Standard Base64 (RFC 4648 alphabet, '=' padding, no line breaks).
 */
public final class Base64Encoder extends BaseCodec {
	private static final byte[] ALPHABET = {
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
			'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
			'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', '+', '/'
	};
	private static final int MASK_6BITS = 0x3f;

	public Base64Encoder() {
		super(0);
	}

	/**
	 * Encodes data; a null or empty array is returned as it is.
	 */
	public static byte[] encode(byte[] data) {
		if (data == null || data.length == 0) {
			return data;
		}
		Base64Encoder codec = new Base64Encoder();
		CodecContext context = new CodecContext();
		codec.encode(data, 0, data.length, context);
		codec.encode(data, 0, -1, context);
		byte[] out = new byte[context.pos - context.readPos];
		System.arraycopy(context.buffer, context.readPos, out, 0, out.length);
		return out;
	}

	/**
	 * inAvail below 0 ends the input: the partial block left in the context is written with
	 * padding.
	 */
	@Override
	void encode(byte[] in, int inPos, int inAvail, CodecContext context) {
		if (context.eof) {
			return;
		}
		if (inAvail < 0) {
			context.eof = true;
			if (context.modulus == 0) {
				return;
			}
			byte[] buffer = ensureBufferCapacity(4, context);
			switch (context.modulus) {
				case 1:
					buffer[context.pos++] = ALPHABET[(context.ibitWorkArea >> 2) & MASK_6BITS];
					buffer[context.pos++] = ALPHABET[(context.ibitWorkArea << 4) & MASK_6BITS];
					buffer[context.pos++] = padByte;
					buffer[context.pos++] = padByte;
					break;
				case 2:
					buffer[context.pos++] = ALPHABET[(context.ibitWorkArea >> 10) & MASK_6BITS];
					buffer[context.pos++] = ALPHABET[(context.ibitWorkArea >> 4) & MASK_6BITS];
					buffer[context.pos++] = ALPHABET[(context.ibitWorkArea << 2) & MASK_6BITS];
					buffer[context.pos++] = padByte;
					break;
				default:
					break;
			}
			return;
		}
		for (int i = 0; i < inAvail; i++) {
			byte[] buffer = ensureBufferCapacity(4, context);
			context.modulus = (context.modulus + 1) % 3;
			int b = in[inPos++];
			if (b < 0) {
				b += 256;
			}
			context.ibitWorkArea = (context.ibitWorkArea << 8) + b;
			if (context.modulus == 0) {
				buffer[context.pos++] = ALPHABET[(context.ibitWorkArea >> 18) & MASK_6BITS];
				buffer[context.pos++] = ALPHABET[(context.ibitWorkArea >> 12) & MASK_6BITS];
				buffer[context.pos++] = ALPHABET[(context.ibitWorkArea >> 6) & MASK_6BITS];
				buffer[context.pos++] = ALPHABET[context.ibitWorkArea & MASK_6BITS];
			}
		}
	}

	@Override
	protected boolean isInAlphabet(byte octet) {
		return (octet >= 'A' && octet <= 'Z') || (octet >= 'a' && octet <= 'z')
				|| (octet >= '0' && octet <= '9') || octet == '+' || octet == '/';
	}
}
