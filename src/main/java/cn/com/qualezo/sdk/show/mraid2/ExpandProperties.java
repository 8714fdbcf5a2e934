/*
 * Names the expand settings: width, height, useCustomClose and isModal.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * 扩展显示参数
 */
public enum ExpandProperties {
	width,
	height,
	useCustomClose,
	isModal,
}
