/*
 * A Typed entry fixed to the VastNodeType.PLAIN kind and carrying no extra data.
 */
package cn.com.qualezo.sdk.ad.model;

public final class PlainTyped extends Typed {
	public PlainTyped() {
		super(VastNodeType.PLAIN);
	}
}
