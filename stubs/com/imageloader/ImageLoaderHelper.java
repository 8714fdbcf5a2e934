// Stand-in for com.imageloader.ImageLoaderHelper, a small outside helper the app's adapters use
// (also under the names AdStripItem and ImageLoader, whose callers now use this one): shows an
// image URL on an ImageView through Universal Image Loader.
package com.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;

	private ImageLoaderHelper() {
	}

	public static synchronized ImageLoaderHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void displayImage(ImageView imageView, String url, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
