/*
 * Base for the material entry kinds: stores the integer kind passed by a subclass constructor,
 * such as VastNodeType.PLAIN or RICH, and exposes it read-only.
 */
package cn.com.qualezo.sdk.ad.model;

public class Typed {
	protected int type;

	public Typed(int t) {
		this.type = t;
	}

	public final int getType() {
		return this.type;
	}
}
