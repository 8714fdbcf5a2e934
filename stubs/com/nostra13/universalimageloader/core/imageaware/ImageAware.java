// Stand-in for Universal Image Loader's ImageAware (core.imageaware): the view a bitmap is displayed
// on.
package com.nostra13.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageAware {

	private final ImageView imageView;

	public ImageAware(ImageView imageView) {
		this.imageView = imageView;
	}

	public ImageView getWrappedView() {
		return imageView;
	}

	public void setImageBitmap(Bitmap bitmap) {
		if (imageView != null) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
