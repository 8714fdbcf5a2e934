/*
 * Holds one candidate's counters and descriptive strings, and orders candidates by how closely
 * their integer shows-to-clicks quotient matches their own ratio field. Candidates lacking shows,
 * clicks or a name sort after the complete ones.
 */
package cn.com.qualezo.sdk.ad.model;

import cn.com.qualezo.sdk.ad.util.StringUtil;

public final class Candidate implements Comparable {
	private double ratio;
	private String label;
	private String path;
	private String host;
	private String name;
	private String tag;
	private int shows;
	private int clicks;
	private int width;
	private Boolean valid;

	public final String getName() {
		return this.name;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final void setValid(Boolean valid) {
		this.valid = valid;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getHost() {
		return this.host;
	}

	public final void setShows(int shows) {
		this.shows = shows;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final int getShows() {
		return this.shows;
	}

	public final void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final int getClicks() {
		return this.clicks;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public final int compareTo(Object candidate) {
		// Starts at -1 and never becomes 0. It turns to 1 when this is incomplete, or when that is
		// complete and lies at least as close to its ratio. Example: shows 10, clicks 3 gives 10/3
		// = 3 by integer division, which is 0.5 from a ratio of 2.5. A rival with shows 8 and
		// clicks 4 also sits 0.5 away, so the result is 1.
		int result = -1;
		Candidate that = (Candidate) candidate;

		if (this.shows > 0 && this.clicks > 0 && !StringUtil.isEmpty(this.name)) {
			if (that.shows > 0 && that.clicks > 0 && !StringUtil.isEmpty(that.name)
					&& !(Math.abs((this.shows / this.clicks - this. ratio)) < Math
							.abs((that.shows / that.clicks - that.ratio)))) {
				result = 1;
			}
		} else {
			result = 1;
		}
		return result;
	}
}
