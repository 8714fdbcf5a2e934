/*
 * VideoView that fills whatever size its parent offers instead of keeping the video's aspect
 * ratio, fixes the surface buffer to that size and remembers it for getVideoWidth and
 * getVideoHeight.
 */
package com.chinamobile.cloudapp.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView{
	
	private int videoWidth;
	 
	private int videoHeight;

	public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyVideoView(Context context , AttributeSet attrs){
		super(context, attrs);
	}
	
	public MyVideoView(Context context){
		super(context);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize with 0 means an UNSPECIFIED spec yields 0, while AT_MOST and EXACTLY
		// yield the spec's size.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
        	videoWidth=width;
        	videoHeight=height;
        	 this.getHolder().setFixedSize(width, height);   
        setMeasuredDimension(width, height);
	}
	
	public int getVideoWidth(){
		return videoWidth;
	}
	
	public int getVideoHeight(){
		return videoHeight;
	}
}
