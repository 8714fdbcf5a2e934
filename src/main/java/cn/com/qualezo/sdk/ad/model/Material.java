/*
 * Plain serializable holder tying a material's URL and index to the MaterialBundle it belongs to;
 * only the bundle can be read back through the shown accessors.
 */
package cn.com.qualezo.sdk.ad.model;

import java.io.Serializable;

public final class Material implements Serializable {
	private String url;
	private int index;
	private MaterialBundle bundle;

	public final MaterialBundle getBundle() {
		return this.bundle;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setBundle(MaterialBundle bundle) {
		this.bundle = bundle;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
