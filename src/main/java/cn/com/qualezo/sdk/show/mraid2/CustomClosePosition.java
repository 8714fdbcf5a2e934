/*
 * Lists the seven positions a custom close area can take.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * 自定义关闭区域的位置
 */
public enum CustomClosePosition {
	top_left, // 左上角
	top_right, // 右上角
	top_center, // 上方居中
	center, // 居中
	bottom_left, // 左下角
	bottom_right, // 右下角
	bottom_center, // 下方居中
}
