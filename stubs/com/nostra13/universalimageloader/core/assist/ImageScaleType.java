// Stand-in for Universal Image Loader's ImageScaleType: EXACTLY decodes the image subsampled so that
// it is not smaller than the target view.
package com.nostra13.universalimageloader.core.assist;

public enum ImageScaleType {
	EXACTLY
}
