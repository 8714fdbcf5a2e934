package cn.com.qualezo.sdk.ad.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public final class FileUtil {
	/** Writes bytes to file, replacing its content; a write error is thrown unchecked. */
	public static void writeBytes(byte[] bytes, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
			out.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}
}
