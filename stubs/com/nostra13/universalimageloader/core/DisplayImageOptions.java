// Stand-in for Universal Image Loader's DisplayImageOptions, with the builder method names of the
// app's obfuscated build of the library: how one image is shown (placeholders, caching, decoding,
// displayer).
package com.nostra13.universalimageloader.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public final class DisplayImageOptions {

	final int imageResOnLoading;
	final int imageResForEmptyUri;
	final int imageResOnFail;
	final boolean cacheInMemory;
	final boolean cacheOnDisk;
	final boolean considerExifParams;
	final ImageScaleType imageScaleType;
	final Bitmap.Config bitmapConfig;
	final FadeInBitmapDisplayer displayer;

	private DisplayImageOptions(Builder builder) {
		imageResOnLoading = builder.imageResOnLoading;
		imageResForEmptyUri = builder.imageResForEmptyUri;
		imageResOnFail = builder.imageResOnFail;
		cacheInMemory = builder.cacheInMemory;
		cacheOnDisk = builder.cacheOnDisk;
		considerExifParams = builder.considerExifParams;
		imageScaleType = builder.imageScaleType;
		bitmapConfig = builder.bitmapConfig;
		displayer = builder.displayer;
	}

	public static class Builder {
		private int imageResOnLoading;
		private int imageResForEmptyUri;
		private int imageResOnFail;
		private boolean cacheInMemory;
		private boolean cacheOnDisk;
		private boolean considerExifParams;
		private ImageScaleType imageScaleType;
		private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
		private FadeInBitmapDisplayer displayer;

		/** Image shown while the image loads. */
		public Builder showImageOnLoading(int imageRes) {
			imageResOnLoading = imageRes;
			return this;
		}

		/** Image shown when the URI is empty. */
		public Builder showImageForEmptyUri(int imageRes) {
			imageResForEmptyUri = imageRes;
			return this;
		}

		/** Image shown when loading or decoding fails. */
		public Builder showImageOnFail(int imageRes) {
			imageResOnFail = imageRes;
			return this;
		}

		/** Keep loaded bitmaps in the memory cache. */
		public Builder cacheInMemory(boolean cacheInMemory) {
			this.cacheInMemory = cacheInMemory;
			return this;
		}

		/** Keep downloaded images in the disk cache. */
		public Builder cacheOnDisk(boolean cacheOnDisk) {
			this.cacheOnDisk = cacheOnDisk;
			return this;
		}

		/** Rotate/flip JPEG images as their EXIF orientation says. */
		public Builder considerExifParams(boolean considerExifParams) {
			this.considerExifParams = considerExifParams;
			return this;
		}

		public Builder imageScaleType(ImageScaleType imageScaleType) {
			this.imageScaleType = imageScaleType;
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
			this.bitmapConfig = bitmapConfig;
			return this;
		}

		public Builder displayer(FadeInBitmapDisplayer displayer) {
			this.displayer = displayer;
			return this;
		}

		/** Builds the options. */
		public DisplayImageOptions build() {
			return new DisplayImageOptions(this);
		}
	}
}
