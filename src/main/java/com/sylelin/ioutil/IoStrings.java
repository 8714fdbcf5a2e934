package com.sylelin.ioutil;

/**
 * Text values of IoHelper's length-prefixed strings.
 */
public final class IoStrings {
	/**
	 * What a string written as null (length 0) reads back as; IoHelper.isBlank counts it as blank.
	 */
	public static final String BLANK_TEXT = "";
}
