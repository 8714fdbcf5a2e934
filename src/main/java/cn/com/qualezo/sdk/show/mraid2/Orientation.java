/*
 * Lists the orientation values portrait, landscape and none.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * 方向
 */
public enum Orientation {
	portrait, // 竖屏
	landscape, // 横屏
	none // 无
}
