// Stand-in for android-gif-drawable's GifDrawable. The served library decodes GIFs in native code
// built for Android devices only, which cannot load on the JVM that hosts this build; this
// stand-in shows a GIF file as its first frame (decoded by Android's BitmapFactory), unanimated.
// As the library does, it refuses (IOException) a file that is not a readable GIF.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifDrawable extends BitmapDrawable {

	public GifDrawable(String filePath) throws IOException {
		this(new File(filePath));
	}

	@SuppressWarnings("deprecation")
	public GifDrawable(File file) throws IOException {
		super(decodeFirstFrame(file));
	}

	private static Bitmap decodeFirstFrame(File file) throws IOException {
		byte[] header = new byte[6];
		InputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < header.length) {
				int n = in.read(header, read, header.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			String signature = new String(header, 0, read, "US-ASCII");
			if (!signature.equals("GIF87a") && !signature.equals("GIF89a")) {
				throw new IOException("not a GIF file: " + file);
			}
		} finally {
			in.close();
		}
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			throw new IOException("GIF can't be decoded: " + file);
		}
		return bitmap;
	}
}
