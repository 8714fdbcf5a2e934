package cn.com.qualezo.sdk.ad.model;

/**
 * Types of the creative entries of a VAST bundle: a Linear creative is held as a rich entry, a
 * CompanionAds one as a plain entry.
 */
public final class VastNodeType {
	public static final int LINEAR = 1;
	public static final int RICH = LINEAR;
	public static final int PLAIN = 2;
}
