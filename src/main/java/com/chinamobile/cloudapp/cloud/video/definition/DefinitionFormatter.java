package com.chinamobile.cloudapp.cloud.video.definition;

import android.text.TextUtils;

/**
 * Maps a definition code to the label shown to the user: NORMAL and HIGH become Chinese labels,
 * while 720P, 1080P and every other value come back unchanged.
 */
public class DefinitionFormatter {

	public static String toDisplayName(String definitionName) {
		// Null and "" are returned as given; matching is case-sensitive, so "normal" also passes
		// through untouched.
		if (!TextUtils.isEmpty(definitionName)) {
			if (definitionName.equals("NORMAL")) {
				definitionName = "流畅";
			} else if (definitionName.equals("HIGH")) {
				definitionName = "高清";
			} else if (definitionName.equals("720P")) {
				definitionName = "720P";
			} else if (definitionName.equals("1080P")) {
				definitionName = "1080P";
			}
		}

		return definitionName;
	}

}
