/*
 * Names the six resize settings: size, close position, offsets, offscreen.
 */
package cn.com.qualezo.sdk.show.mraid2;

public enum ResizeProperties {
	width, // 宽度
	height, // 高度
	customClosePosition, // 自定义关闭区域的位置
	offsetX, // x坐标偏移
	offsetY, // y坐标偏移
	allowOffscreen, // 是否允许超出屏幕
}
