package com.lanvezo.app.view;

/**
 * One selectable video rate of the loaded programme: its index in the shell's channel list and
 * its name.
 */
public class VideorateInfo {
	public int index;
	public String name;

	public VideorateInfo(int index, String name) {
		this.index = index;
		this.name = name;
	}
}
