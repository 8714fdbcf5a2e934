/*
 * Names the features: sms, tel, calendar, storePicture and inlineVideo.
 */
package cn.com.qualezo.sdk.show.mraid2;

/**
 * Mraid功能
 */
public enum MraidFeature {
	sms,
	tel,
	calendar,
	storePicture,
	inlineVideo,
}
