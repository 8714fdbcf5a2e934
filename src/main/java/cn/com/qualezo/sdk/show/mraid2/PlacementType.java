/*
 * Names the two placement types: inline and interstitial.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * MRAID placement类型
 */
public enum PlacementType {
	inline, // 非全屏
	interstitial // 全屏
}
