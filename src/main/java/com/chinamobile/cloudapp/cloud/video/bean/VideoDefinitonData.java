/*
 * Serializable holder for one definition name and whether it is the selected choice, starting
 * unselected.
 */
package com.chinamobile.cloudapp.cloud.video.bean;

import java.io.Serializable;

public class VideoDefinitonData implements Serializable {

	private String definition;
	private static final long serialVersionUID = 1L;
	public boolean isSelect = false;

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public String getDefinition() {
		return this.definition;
	}
}
