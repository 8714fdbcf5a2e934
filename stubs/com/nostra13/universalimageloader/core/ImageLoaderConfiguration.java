// Stand-in for Universal Image Loader's ImageLoaderConfiguration, with the builder method names of
// the app's obfuscated build of the library: thread pool size, memory-cache keying, disk-cache file
// names, task order and default display options.
package com.nostra13.universalimageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public final class ImageLoaderConfiguration {

	final Context context;
	final int threadPoolSize;
	final boolean denyCacheImageMultipleSizesInMemory;
	final Md5FileNameGenerator diskCacheFileNameGenerator;
	final QueueProcessingType tasksProcessingType;
	final DisplayImageOptions defaultDisplayImageOptions;

	private ImageLoaderConfiguration(Builder builder) {
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
		denyCacheImageMultipleSizesInMemory = builder.denyCacheImageMultipleSizesInMemory;
		diskCacheFileNameGenerator = builder.diskCacheFileNameGenerator;
		tasksProcessingType = builder.tasksProcessingType;
		defaultDisplayImageOptions = builder.defaultDisplayImageOptions;
	}

	public static class Builder {
		private final Context context;
		private int threadPoolSize = 3;
		private boolean denyCacheImageMultipleSizesInMemory;
		private Md5FileNameGenerator diskCacheFileNameGenerator = new Md5FileNameGenerator();
		private QueueProcessingType tasksProcessingType = QueueProcessingType.FIFO;
		private DisplayImageOptions defaultDisplayImageOptions;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		/** Number of threads loading images. */
		public Builder threadPoolSize(int threadPoolSize) {
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		/** Keep one bitmap per URI in memory: a new size of an image replaces the cached one. */
		public Builder denyCacheImageMultipleSizesInMemory() {
			denyCacheImageMultipleSizesInMemory = true;
			return this;
		}

		/** How disk-cache files are named. */
		public Builder diskCacheFileNameGenerator(Md5FileNameGenerator fileNameGenerator) {
			diskCacheFileNameGenerator = fileNameGenerator;
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType tasksProcessingType) {
			this.tasksProcessingType = tasksProcessingType;
			return this;
		}

		public Builder defaultDisplayImageOptions(DisplayImageOptions defaultDisplayImageOptions) {
			this.defaultDisplayImageOptions = defaultDisplayImageOptions;
			return this;
		}

		/** Builds the configuration. */
		public ImageLoaderConfiguration build() {
			if (defaultDisplayImageOptions == null) {
				defaultDisplayImageOptions = new DisplayImageOptions.Builder().build();
			}
			return new ImageLoaderConfiguration(this);
		}
	}
}
