/*
 * Names the two orientation settings: allowOrientationChange and forceOrientation.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * MRAID方向属性
 */
public enum OrientationProperties {
	allowOrientationChange, // 允许横竖屏切换
	forceOrientation, // 强制使用
}
