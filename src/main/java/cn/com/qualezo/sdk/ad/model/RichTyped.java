/*
 * A Typed entry fixed to the VastNodeType.RICH kind that also carries a label, a list of Candidate
 * objects and a Tracking record. It also holds per-event string lists keyed by TrackingEvent. Each
 * field is a plain reference, set and read through accessors with no checks.
 */
package cn.com.qualezo.sdk.ad.model;

import java.util.EnumMap;
import java.util.List;

public final class RichTyped extends Typed {
	private String label;
	private EnumMap<TrackingEvent, List<String>> optionMap;
	private List<Candidate> candidates;
	private Tracking details;

	public RichTyped() {
		super(VastNodeType.RICH);
	}

	public final void setDetails(Tracking details) {
		this.details = details;
	}

	public final void setLabel(String label) {
		this.label = label;
	}

	public final void setOptionMap(EnumMap<TrackingEvent, List<String>> optionMap) {
		this.optionMap = optionMap;
	}

	public final void setCandidates(List<Candidate> candidates) {
		this.candidates = candidates;
	}

	public final String getLabel() {
		return this.label;
	}

	public final List<Candidate> getCandidates() {
		return this.candidates;
	}

	public final Tracking getDetails() {
		return this.details;
	}

	public final EnumMap<TrackingEvent, List<String>> getOptionMap() {
		return this.optionMap;
	}
}
