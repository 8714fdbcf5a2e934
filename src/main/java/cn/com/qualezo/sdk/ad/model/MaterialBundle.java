/*
 * Groups a title, cover and link with a list of names and a list of Typed entries, such as
 * PlainTyped or RichTyped, which are told apart by getType(). The setters store the given lists
 * and the getters return those same list objects.
 */
package cn.com.qualezo.sdk.ad.model;

import java.util.List;

public final class MaterialBundle {
	private String title;
	private String cover;
	private String link;
	private List<String> names;
	private List<Typed> types;

	public final List<String> getNames() {
		return this.names;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setNames(List<String> names) {
		this.names = names;
	}

	public final List<Typed> getTypes() {
		return this.types;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	public final void setTypes(List<Typed> types) {
		this.types = types;
	}

	public final void setLink(String link) {
		this.link = link;
	}
}
