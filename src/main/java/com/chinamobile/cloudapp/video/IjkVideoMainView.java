package com.chinamobile.cloudapp.video;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoViewAlone;

/**
 * The ijk video view of the test screen: play(url) opens the address and starts playing, the way
 * VideoMainView starts its IjkVideoViewAlone.
 */
public class IjkVideoMainView extends IjkVideoViewAlone {

	public IjkVideoMainView(Context context) {
		super(context);
	}

	public IjkVideoMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void play(String url) {
		setVideoURI(Uri.parse(url));
		requestFocus();
		start();
	}
}
