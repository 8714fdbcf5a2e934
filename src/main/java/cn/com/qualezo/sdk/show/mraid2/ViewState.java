/*
 * Lists the view states; DEFAULT is uppercase because default is a Java keyword.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * MraidView状态
 */
public enum ViewState {
	loading, // 加载时
	DEFAULT, // 默认状态
	expanded, // expand之后
	resized, // resize之后
	hidden, // 隐藏状态
}
