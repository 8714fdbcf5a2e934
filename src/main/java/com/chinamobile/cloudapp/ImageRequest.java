/*
 * Bundles an image URL with its target ImageView, width and height.
 */
package com.chinamobile.cloudapp;

import android.widget.ImageView;

public class ImageRequest {
	public String url;
	public ImageView image;
	public int width;
	public int height;
}
