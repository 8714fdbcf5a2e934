package com.sylelin.ioutil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * Undoes IoHelper.writeString's compression: bytes in gzip form (they start with the gzip magic
 * 1f 8b) are inflated, others were written plain and come back as they are.
 */
public final class GzipCodec {

	public static byte[] decompress(byte[] bytes) throws IOException {
		if (bytes == null || bytes.length < 2 || (bytes[0] & 0xff) != 0x1f || (bytes[1] & 0xff) != 0x8b) {
			return bytes;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
		ByteArrayOutputStream out = new ByteArrayOutputStream(bytes.length * 2);
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
