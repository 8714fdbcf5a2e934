/*
 * Compares two keys by looking each up in the owning GpsLocator's values and unboxing the result
 * as Integer, so a looked-up value that is not an Integer throws ClassCastException.
 */
package com.lanvezo.app.analytics;

import java.util.Comparator;

final class ValueComparator implements Comparator<Object> {

	// Orders keys by descending mapped value.
	@Override
	public final int compare(Object a, Object b) {
		if (((Integer) owner.values.get(a)).intValue() < ((Integer) owner.values.get(b)).intValue()) {
			return 1;
		} else if (((Integer) owner.values.get(a)).intValue() == ((Integer) owner.values.get(b)).intValue()) {
			return 0;
		} else {
			return -1;
		}
	}

	final GpsLocator owner;

	private ValueComparator(GpsLocator owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored; this constructor only forwards to the private one.
	 */
	ValueComparator(GpsLocator owner, byte unused) {
		this(owner);
	}

}
