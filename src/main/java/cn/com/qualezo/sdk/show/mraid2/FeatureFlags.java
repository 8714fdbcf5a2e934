package cn.com.qualezo.sdk.show.mraid2;

/**
 * Bit flags of the MRAID features, in MraidFeature order.
 */
public final class FeatureFlags {
	public static final int calendar = 1 << 2;
	public static final int storePicture = 1 << 3;
}
