// Stand-in for Universal Image Loader's disk cache (what ImageLoader.e() returns): image files in one
// folder, named by the configured file name generator.
package com.nostra13.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DiskCache {

	private final File dir;
	private final Md5FileNameGenerator nameGenerator;

	public DiskCache(File dir, Md5FileNameGenerator nameGenerator) {
		this.dir = dir;
		this.nameGenerator = nameGenerator;
	}

	/** The file an image is (or would be) cached in. */
	public File get(String imageUri) {
		return new File(dir, nameGenerator.generate(imageUri));
	}

	public void save(String imageUri, byte[] data) throws IOException {
		if (!dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File target = get(imageUri);
		File tmp = new File(dir, target.getName() + ".tmp");
		FileOutputStream out = new FileOutputStream(tmp);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		if (!tmp.renameTo(target)) {
			tmp.delete();
			throw new IOException("cannot write " + target);
		}
	}
}
